// LucidRenderer's full-screen quad. position is already in clip space (no matrices are uploaded);
// uv runs 0..1 across the eye's viewport with its origin at the bottom left.
attribute vec3 position;
attribute vec2 uv;

varying vec2 vUv;

void main() {
    vUv = uv;
    gl_Position = vec4(position, 1.0);
}
