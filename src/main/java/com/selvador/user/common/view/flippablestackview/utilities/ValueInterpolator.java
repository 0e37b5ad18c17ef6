/*
 * Linearly maps a float from one range onto another: the constructors store both minimums and a
 * precomputed slope, which map applies on each call.
 */
package com.selvador.user.common.view.flippablestackview.utilities;

public class ValueInterpolator {
    private float mRangeMapFromMin;
    private float mRangeMapToMin;
    private float mScaleFactor;

    public ValueInterpolator(float[] _vFromChange, float[] _vToChange) {
        // Reads only the first two elements of each array, as minimum then maximum.
        this(_vFromChange[0], _vFromChange[1], _vToChange[0], _vToChange[1]);
    }

    public ValueInterpolator(float _fFromChangeMinValue, float _fFromChangeMaxValue, float _fToChangeMinValue, float _fToChangeMaxValue) {
        this.mRangeMapFromMin = _fFromChangeMinValue;
        this.mRangeMapToMin = _fToChangeMinValue;
        // Slope is target span over source span; mapping 0..1 onto 10..30 gives 20, so map(0.5)
        // returns 20.
        this.mScaleFactor = (_fToChangeMaxValue - this.mRangeMapToMin) / (_fFromChangeMaxValue - this.mRangeMapFromMin);
    }

    public float map(float _fValue) {
        return this.mRangeMapToMin + (_fValue - this.mRangeMapFromMin) * this.mScaleFactor;
    }
}
