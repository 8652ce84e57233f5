#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec2 u_location_vec;
uniform float u_gradSize;
void main() {
    vec4 c = texture2D(u_texture, v_texCoords);
    float d = abs((v_texCoords.x - u_location_vec.x) + (v_texCoords.y - u_location_vec.y));
    float shine = 1.0 - smoothstep(0.0, u_gradSize, d);
    gl_FragColor = vec4(v_color.rgb, c.a * v_color.a * shine);
}
