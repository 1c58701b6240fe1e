precision mediump float;
varying vec2 vTexCoord;
uniform sampler2D uTexY;
uniform sampler2D uTexU;
uniform sampler2D uTexV;
// BT.601, video range; BGRA output puts blue in r.
const mat3 toRgb = mat3(1.164, 1.164, 1.164, 0.0, -0.392, 2.017, 1.596, -0.813, 0.0);
void main() {
    vec3 yuv = vec3(texture2D(uTexY, vTexCoord).r, texture2D(uTexU, vTexCoord).r, texture2D(uTexV, vTexCoord).r) - vec3(0.0625, 0.5, 0.5);
    gl_FragColor = vec4((toRgb * yuv).bgr, 1.0);
}
