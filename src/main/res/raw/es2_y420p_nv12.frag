precision mediump float;
varying vec2 vTexCoord;
uniform sampler2D uTexY;
uniform sampler2D uTexU;
uniform sampler2D uTexV;
void main() {
    gl_FragColor = vec4(texture2D(uTexY, vTexCoord).r, texture2D(uTexU, vTexCoord).r, texture2D(uTexV, vTexCoord).r, 1.0);
}
