#version 300 es
precision mediump float;
in vec2 vTexCoord;
out vec4 fragColor;
uniform sampler2D uTexture;
// BT.601, video range; a BGRA texel holds blue in r, and YUV output goes to r, g and b.
const mat3 toYuv = mat3(0.257, -0.148, 0.439, 0.504, -0.291, -0.368, 0.098, 0.439, -0.071);
void main() {
    fragColor = vec4(toYuv * texture(uTexture, vTexCoord).bgr + vec3(0.0625, 0.5, 0.5), 1.0);
}
