#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec2 u_origin;
uniform float u_startAt;
uniform float u_angle;
void main() {
    vec2 d = v_texCoords - u_origin;
    float a = mod(degrees(atan(-d.y, d.x)) - u_startAt + 720.0, 360.0);
    if (a > u_angle) {
        discard;
    }
    gl_FragColor = v_color * texture2D(u_texture, v_texCoords);
}
