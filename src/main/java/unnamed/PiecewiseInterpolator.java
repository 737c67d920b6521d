/*
 * Plans and evaluates one-dimensional motion. setup takes a starting velocity, a distance, a fixed
 * acceleration, a velocity cap and a time limit, and stores up to three segments with their
 * durations, velocities and boundary displacements. getInterpolation uses those fields to compute
 * the displacement at a given time, adds it to or subtracts it from offset, and records the time
 * in lastInput. currentValue reuses lastInput to read that segment's velocity through positionAt,
 * so it reflects the most recent getInterpolation call.
 */
package unnamed;

/**
 * Interpolator following a velocity profile: a ramp phase, an optional second phase
 * and, in phase 3, a final deceleration ramp.
 */
public final class PiecewiseInterpolator extends ProgressInterpolator {
    public float accelEnd;
    public float decelStart;
    public float distanceAtAccelEnd;
    public float finalPosition;
    public float lastInput;
    public float maxPosition;
    public float maxVelocity;
    public float midVelocity;
    public float offset;
    public float rampDuration;
    public boolean reversed = false;
    public float startVelocity;
    /**
     * 1 means the motion stops inside the first segment. 2 means a second segment that ends at
     * rest. 3 adds a third segment that ramps from maxVelocity to zero over rampDuration.
     */
    public int phase;

    @Override
    public float currentValue() {
        if (reversed) {
            return -positionAt(lastInput);
        }
        return positionAt(lastInput);
    }

    /**
     * Gives the velocity within a segment, which is the time derivative of getInterpolation's
     * quadratic. For example, with startVelocity 10, midVelocity 0 and accelEnd 4, time 2 gives 10
     * + (0 - 10) * 2 / 4 = 5.
     */
    public float positionAt(float time) {
        float segmentDuration = accelEnd;
        float fromVelocity;
        float toVelocity;
        if (time <= segmentDuration) {
            fromVelocity = startVelocity;
            toVelocity = midVelocity;
        } else {
            int currentPhase = phase;
            if (currentPhase == 1) {
                return 0.0F;
            }
            time -= segmentDuration;
            segmentDuration = decelStart;
            if (!(time < segmentDuration)) {
                if (currentPhase == 2) {
                    return finalPosition;
                }
                float rampTime = time - segmentDuration;
                if (rampTime < rampDuration) {
                    return maxVelocity - ((maxVelocity * rampTime) / rampDuration);
                }
                return maxPosition;
            }
            fromVelocity = midVelocity;
            toVelocity = maxVelocity;
        }
        return fromVelocity + (((toVelocity - fromVelocity) * time) / segmentDuration);
    }

    public void setup(float currentVelocity, float distance, float acceleration, float velocityLimit, float durationLimit) {
        // Zero is nudged to a tiny positive value because later steps divide by the velocity, as
        // in the cruise time and the phase-1 stop time.
        if (currentVelocity == 0) {
            currentVelocity = 0.0001f;
        }

        startVelocity = currentVelocity;
        float accelTime = currentVelocity / acceleration;
        float accelDistance = currentVelocity * accelTime / 2;

        if (currentVelocity < 0) {
            // Algebraically this is sqrt(distance * acceleration + v * v / 2). That is the peak
            // speed from which speeding up from v and then braking to zero covers exactly
            // distance.
            float reverseVelocity = (float) Math.sqrt((distance - -currentVelocity / acceleration * currentVelocity / 2.0F) * acceleration);

            if (reverseVelocity < velocityLimit) {
                phase = 2;
                startVelocity = currentVelocity;
                midVelocity = reverseVelocity;
                maxVelocity = 0.0F;
                accelEnd = ((reverseVelocity - currentVelocity) / acceleration);
                decelStart = (reverseVelocity / acceleration);
                distanceAtAccelEnd = ((currentVelocity + reverseVelocity) * accelEnd / 2);
                finalPosition = distance;
                maxPosition = distance;
            } else {
                phase = 3;
                startVelocity = currentVelocity;
                midVelocity = velocityLimit;
                maxVelocity = velocityLimit;
                accelEnd = ((velocityLimit - currentVelocity) / acceleration);
                rampDuration = (velocityLimit / acceleration);
                float distRamp = (currentVelocity + velocityLimit) * accelEnd / 2;
                float distCruise = velocityLimit * rampDuration / 2;
                decelStart = (distance - distRamp - distCruise) / velocityLimit;
                distanceAtAccelEnd = distRamp;
                finalPosition = distance - distCruise;
                maxPosition = distance;
            }
            return;
        }

        // The stopping distance v*v/(2a) already covers the target, so the motion only brakes.
        // With v 10, a 2 and distance 20, accelDistance is 25 and accelEnd is 2 * 20 / 10 = 4,
        // where getInterpolation gives 40 - 10*16/8 = 20.
        if (accelDistance >= distance) {
            phase = 1;
            startVelocity = currentVelocity;
            midVelocity = 0.0F;
            distanceAtAccelEnd = distance;
            accelEnd = (2 * distance / currentVelocity);
            return;
        }

        float cruiseTime = (distance - accelDistance) / currentVelocity;

        // Coasting at v and then braking fits within durationLimit. With v 10, a 2 and distance
        // 100, the coast lasts 7.5 and covers 75, and braking for 5 adds 50 - 25 to end at 100.
        if (cruiseTime + accelTime < durationLimit) {
            phase = 2;
            startVelocity = currentVelocity;
            midVelocity = currentVelocity;
            maxVelocity = 0.0F;
            distanceAtAccelEnd = (distance - accelDistance);
            finalPosition = distance;
            accelEnd = cruiseTime;
            decelStart = accelTime;
        } else {
            // Otherwise the motion speeds up to a peak and then brakes. For v 2, a 1 and distance
            // 7 the peak is sqrt(2 + 7) = 3, reached after 1 with 2.5 covered, and braking for 3
            // covers the other 4.5.
            float computedVelocity = (float) Math.sqrt((currentVelocity * currentVelocity) / 2 + distance * acceleration);
            accelEnd = ((computedVelocity - currentVelocity) / acceleration);
            decelStart = ((computedVelocity / acceleration));

            if (computedVelocity < velocityLimit) {
                phase = 2;
                startVelocity = currentVelocity;
                midVelocity = computedVelocity;
                maxVelocity = 0.0F;
                distanceAtAccelEnd = ((currentVelocity + computedVelocity) * accelEnd / 2);
                finalPosition = distance;
            } else {
                // Here the peak is capped at velocityLimit. The curve ramps up to the limit, holds
                // it for decelStart, then brakes over rampDuration, starting from finalPosition,
                // which is distance minus the braking distance.
                phase = 3;
                startVelocity = currentVelocity;
                midVelocity = velocityLimit;
                maxVelocity = velocityLimit;
                accelEnd = ((velocityLimit - currentVelocity) / acceleration);
                rampDuration = (velocityLimit / acceleration);
                float distRamp = (currentVelocity + velocityLimit) * accelEnd / 2;
                float distCruise = velocityLimit * rampDuration / 2;
                decelStart = (distance - distRamp - distCruise) / velocityLimit;
                distanceAtAccelEnd = distRamp;
                finalPosition = distance - distCruise;
                maxPosition = distance;
            }
        }
    }

    @Override
    public float getInterpolation(float input) {
        float result;

        if (input <= accelEnd) {
            // With a constant change of velocity, displacement is v0*t + (v1 -
            // v0)*t*t/(2*accelEnd), which reaches distanceAtAccelEnd at accelEnd.
            result = startVelocity * input + (midVelocity - startVelocity) * input * input / (accelEnd * 2);
        } else {
            int phaseCode = phase;

            if (phaseCode == 1) {
                result = distanceAtAccelEnd;
            } else {
                float elapsed = input - accelEnd;

                if (elapsed < decelStart) {
                    result = (distanceAtAccelEnd + midVelocity * elapsed) + (maxVelocity - midVelocity) * elapsed * elapsed / (decelStart * 2);
                } else if (phaseCode == 2) {
                    result = finalPosition;
                } else {
                    elapsed -= decelStart;

                    if (elapsed < rampDuration) {
                        result = finalPosition + maxVelocity * elapsed - maxVelocity * elapsed * elapsed / (rampDuration * 2);
                    } else {
                        result = maxPosition;
                    }
                }
            }
        }

        // Stored before returning so that currentValue reports the velocity at this same time.
        lastInput = input;
        return reversed ? (offset - result) : (offset + result);
    }
}
