package com.jalvidor.base.common.entity;

/**
 * The face service's answer to a comparison: how sure it is (0-100) that both are the same face.
 */
public class FaceRecognitionResult {
    private double confidence;

    public double getConfidence() {
        return confidence;
    }
}
