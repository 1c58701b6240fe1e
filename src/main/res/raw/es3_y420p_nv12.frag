#version 300 es
precision mediump float;
in vec2 vTexCoord;
out vec4 fragColor;
uniform sampler2D uTexY;
uniform sampler2D uTexU;
uniform sampler2D uTexV;
void main() {
    fragColor = vec4(texture(uTexY, vTexCoord).r, texture(uTexU, vTexCoord).r, texture(uTexV, vTexCoord).r, 1.0);
}
