precision mediump float;
varying vec2 vTexCoord;
uniform sampler2D uTexY;
uniform sampler2D uTexUV;
void main() {
    gl_FragColor = vec4(texture2D(uTexY, vTexCoord).r, texture2D(uTexUV, vTexCoord).ra, 1.0);
}
