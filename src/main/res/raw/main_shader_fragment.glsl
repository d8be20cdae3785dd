#extension GL_OES_EGL_image_external : require
// LucidRenderer, FISHEYE source: a side-by-side stereo pair of fisheye images in one external
// texture (left eye in the left half, right eye in the right half; row 0 at the top, t = 0).
// For each pixel of the eye's viewport it takes the eye's view ray, turns it with the head
// orientation, and looks it up in that eye's fisheye image through the camera calibration.
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

varying vec2 vUv;

uniform samplerExternalOES CameraTexture;
// Second source for the reverse side, used when useReverseSideTexture is 1 (the renderer binds
// unit 0 and sends 0).
uniform samplerExternalOES reverseSource;

// Camera calibration, normalised to one eye's image size.
uniform vec2 CameraF;                 // focal length (fx / W, fy / H)
uniform vec2 CameraCenter;            // principal point (cx / W, cy / H)
uniform float CameraW;                // version 1 FOV-model parameter w (radians)
uniform float CameraTanW2;            // tan(CameraW / 2)
uniform float CameraTextureOffset;    // where this eye's half starts in the texture: 0 or 0.5
uniform vec4 distortionCoefficients;  // version 2 fisheye k1..k4
uniform mat3 rectificationMatrix;     // version 2 R1 / R2 (rectified <- camera), as uploaded by rows
uniform float calibrationVersion;
uniform int isRotated;                // version 1: the sensor is turned a quarter turn

// Head-mounted display.
uniform mat4 HmdOrientation;          // head view matrix (world -> head)
uniform vec2 HmdProjectionCenterOffset; // lens centre offset, in viewport fractions
uniform vec2 HmdF;                    // 1 / (2 * (tan(near side) + tan(far side))) per axis

uniform int repeatOnReverseSide;      // 1: behind the lens, show the front image turned around
uniform int useReverseSideTexture;    // 1: behind the lens, show reverseSource instead
uniform int isSourceFlat;             // 1: the source is a plain (pinhole) picture, not a fisheye

const vec4 OUTSIDE = vec4(0.0, 0.0, 0.0, 1.0);

// Direction in camera coordinates (x right, y down, z forward) -> normalised image position of
// one eye; values outside 0..1 miss the image.
vec2 project(vec3 c) {
    if (isSourceFlat == 1) {
        return CameraCenter + CameraF * c.xy / c.z;
    }
    float r = length(c.xy);
    vec2 dir = r > 0.0 ? c.xy / r : vec2(0.0);
    float theta = atan(r, c.z);
    float rd;
    if (calibrationVersion >= 2.0) {
        // OpenCV fisheye model: theta_d = theta (1 + k1 theta^2 + k2 theta^4 + k3 theta^6 + k4 theta^8).
        float t2 = theta * theta;
        vec4 k = distortionCoefficients;
        rd = theta * (1.0 + t2 * (k.x + t2 * (k.y + t2 * (k.z + t2 * k.w))));
    } else {
        // FOV model: r_d = atan(2 r_u tan(w / 2)) / w, with r_u = tan(theta).
        float ru = tan(theta);
        rd = CameraW > 0.0001 ? atan(2.0 * ru * CameraTanW2) / CameraW : ru;
        if (isRotated == 1) {
            dir = vec2(-dir.y, dir.x);
        }
    }
    return CameraCenter + CameraF * rd * dir;
}

vec4 sampleEye(vec3 c, bool reverse) {
    vec2 p = project(c);
    if (p.x < 0.0 || p.x > 1.0 || p.y < 0.0 || p.y > 1.0) {
        return OUTSIDE;
    }
    vec2 st = vec2(p.x * 0.5 + CameraTextureOffset, p.y);
    return reverse ? texture2D(reverseSource, st) : texture2D(CameraTexture, st);
}

void main() {
    // Viewport position -> tangent of the view angle, measured from the lens centre.
    vec2 tangent = (vUv - 0.5 + HmdProjectionCenterOffset) / (2.0 * HmdF);
    vec3 ray = normalize(vec3(tangent, -1.0));
    // The head view matrix maps world to head, so its transpose (v * M) maps the ray to the world.
    vec3 world = (vec4(ray, 0.0) * HmdOrientation).xyz;
    // World (y up, looking down -z) -> camera (y down, looking down +z).
    vec3 c = vec3(world.x, -world.y, -world.z);
    if (calibrationVersion >= 2.0) {
        // The ray is in the rectified frame; the lens sees R^T * ray (v * M with M = R).
        c = c * rectificationMatrix;
    }
    if (c.z > 0.0) {
        gl_FragColor = sampleEye(c, false);
    } else {
        // Behind the lens: the same lens turned half a turn about the vertical axis.
        vec3 back = vec3(-c.x, c.y, -c.z);
        if (useReverseSideTexture == 1) {
            gl_FragColor = sampleEye(back, true);
        } else if (repeatOnReverseSide == 1) {
            gl_FragColor = sampleEye(back, false);
        } else {
            gl_FragColor = OUTSIDE;
        }
    }
}
