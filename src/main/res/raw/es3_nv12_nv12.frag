#version 300 es
precision mediump float;
in vec2 vTexCoord;
out vec4 fragColor;
uniform sampler2D uTexY;
uniform sampler2D uTexUV;
void main() {
    fragColor = vec4(texture(uTexY, vTexCoord).r, texture(uTexUV, vTexCoord).rg, 1.0);
}
