precision mediump float;
varying vec2 vTexCoord;
uniform sampler2D uTexture;
// BT.601, video range; a BGRA texel holds blue in r, and YUV output goes to r, g and b.
const mat3 toYuv = mat3(0.257, -0.148, 0.439, 0.504, -0.291, -0.368, 0.098, 0.439, -0.071);
void main() {
    gl_FragColor = vec4(toYuv * texture2D(uTexture, vTexCoord).bgr + vec3(0.0625, 0.5, 0.5), 1.0);
}
