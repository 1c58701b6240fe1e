#version 300 es
precision mediump float;
in vec2 vTexCoord;
out vec4 fragColor;
uniform sampler2D uTexY;
uniform sampler2D uTexUV;
// BT.601, video range; BGRA output puts blue in r.
const mat3 toRgb = mat3(1.164, 1.164, 1.164, 0.0, -0.392, 2.017, 1.596, -0.813, 0.0);
void main() {
    vec3 yuv = vec3(texture(uTexY, vTexCoord).r, texture(uTexUV, vTexCoord).rg) - vec3(0.0625, 0.5, 0.5);
    fragColor = vec4((toRgb * yuv).bgr, 1.0);
}
