// EquirectangularBlendFilter (GPUImage two-input filter): turns a fisheye photo into a 360 x 180
// degree equirectangular picture. The front half comes from the fisheye, the rest from the back
// image.
// - inputImageTexture (unit 0): the photo, a side-by-side stereo pair of fisheye images; the left
//   eye (left half) is used. The output has the photo's size.
// - inputImageTexture2 (unit 3): the back image. isReverseFlat 1: it is already equirectangular
//   and is read at the same output position; 0: it is a fisheye taken backwards with the same
//   lens, read whole.
// textureCoordinate runs 0..1 over the output with t = 0 at its top row.
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

const float PI = 3.14159265;

varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;

uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;

uniform vec2 cameraF;       // focal length, normalised to one eye's image
uniform vec2 cameraCenter;  // principal point, normalised to one eye's image
uniform float w;            // fisheye distortion k1..k4
uniform float w2;
uniform float w3;
uniform float w4;
uniform float offset;       // yaw of the front picture, in turns
uniform int isReverseFlat;

// Direction in camera coordinates (x right, y down, z forward) -> normalised fisheye image
// position (OpenCV fisheye model).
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
    float latitude = (0.5 - textureCoordinate.y) * PI;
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
        // A narrow seam where the front picture ends, so the two halves blend.
        gl_FragColor = mix(back, front, smoothstep(0.0, 0.05, d.z));
    } else {
        gl_FragColor = back;
    }
}
