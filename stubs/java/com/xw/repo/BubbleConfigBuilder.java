/*
 * Carries only min and max; the library's builder has many more options.
 */
package com.xw.repo;

/**
 * Stand-in for BubbleSeekBar's BubbleConfigBuilder (not served): only min/max, applied by build().
 */
public class BubbleConfigBuilder {

    float min;
    float max;
    private final BubbleSeekBar bubbleSeekBar;

    BubbleConfigBuilder(BubbleSeekBar bubbleSeekBar) {
        this.bubbleSeekBar = bubbleSeekBar;
    }

    public BubbleConfigBuilder min(float min) {
        this.min = min;
        return this;
    }

    public BubbleConfigBuilder max(float max) {
        this.max = max;
        return this;
    }

    public void build() {
        bubbleSeekBar.config(this);
    }
}
