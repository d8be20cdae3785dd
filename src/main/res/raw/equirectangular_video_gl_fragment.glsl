#extension GL_OES_EGL_image_external : require
// EquirectangularVideoBlendFilter: the video form of equirectangular_gl_fragment, with the same
// uniforms and defaults. Differences:
// - inputImageTexture (unit 0) is the decoder's external (OES) texture: a side-by-side stereo pair
//   of fisheye frames, row 0 at the top (t = 0); the left eye is used.
// - VideoBlendToEquirectRenderWithMediaPlayer flips the first input vertically, so here
//   textureCoordinate.t = 0 is the bottom row of the output frame. textureCoordinate2 is not
//   flipped; it still matches the back image to the same output position.
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

const float PI = 3.14159265;

varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;

uniform samplerExternalOES inputImageTexture;
uniform sampler2D inputImageTexture2;

uniform vec2 cameraF;
uniform vec2 cameraCenter;
uniform float w;
uniform float w2;
uniform float w3;
uniform float w4;
uniform float offset;
uniform int isReverseFlat;

vec2 fisheye(vec3 d) {
    float r = length(d.xy);
    vec2 dir = r > 0.0 ? d.xy / r : vec2(0.0);
    float theta = atan(r, d.z);
    float t2 = theta * theta;
    float rd = theta * (1.0 + t2 * (w + t2 * (w2 + t2 * (w3 + t2 * w4))));
    return cameraCenter + cameraF * rd * dir;
}

bool inside(vec2 p) {
    return p.x >= 0.0 && p.x <= 1.0 && p.y >= 0.0 && p.y <= 1.0;
}

void main() {
    float longitude = (textureCoordinate.x - 0.5 + offset) * 2.0 * PI;
    float latitude = (textureCoordinate.y - 0.5) * PI;
    vec3 d = vec3(cos(latitude) * sin(longitude), -sin(latitude), cos(latitude) * cos(longitude));

    vec4 back;
    if (isReverseFlat == 1) {
        back = texture2D(inputImageTexture2, textureCoordinate2);
    } else {
        vec2 q = fisheye(vec3(-d.x, d.y, -d.z));
        back = inside(q) ? texture2D(inputImageTexture2, q) : vec4(0.0, 0.0, 0.0, 1.0);
    }

    vec2 p = fisheye(d);
    if (d.z > 0.0 && inside(p)) {
        vec4 front = texture2D(inputImageTexture, vec2(p.x * 0.5, p.y));
        gl_FragColor = mix(back, front, smoothstep(0.0, 0.05, d.z));
    } else {
        gl_FragColor = back;
    }
}
