#extension GL_OES_EGL_image_external : require
// LucidRenderer, EQUIRECTANGULAR source: one 360 x 180 degree panorama filling the external
// texture (longitude across, the zenith at the top row, t = 0). Both eyes see the same image.
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

const float PI = 3.14159265;

varying vec2 vUv;

uniform samplerExternalOES CameraTexture;
uniform mat4 HmdOrientation;            // head view matrix (world -> head)
uniform vec2 HmdProjectionCenterOffset; // lens centre offset, in viewport fractions
uniform vec2 HmdF;                      // 1 / (2 * (tan(near side) + tan(far side))) per axis

void main() {
    vec2 tangent = (vUv - 0.5 + HmdProjectionCenterOffset) / (2.0 * HmdF);
    vec3 ray = normalize(vec3(tangent, -1.0));
    vec3 world = (vec4(ray, 0.0) * HmdOrientation).xyz;
    // Straight ahead (-z) is the middle of the panorama; longitude grows to the right.
    float longitude = atan(world.x, -world.z);
    float latitude = asin(clamp(world.y, -1.0, 1.0));
    vec2 st = vec2(0.5 + longitude / (2.0 * PI), 0.5 - latitude / PI);
    gl_FragColor = texture2D(CameraTexture, st);
}
