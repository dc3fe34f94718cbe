/*
 * Holds a cost time in milliseconds, starting at -1, and a play speed, starting at 1.0, for one
 * report, each replaced by its setter.
 */
package com.tencent.thumbplayer.tplayer.stats;

import com.tencent.thumbplayer.tplayer.report.params.ReportParams;

public class SpeedStat extends ReportParams
{
  @ReportParams.ReportKey(key="costtimems")
  private long costTimeMs = -1L;

  @ReportParams.ReportKey(key="playspeed")
  private float playSpeed = 1.0F;

  public void setCostTimeMs(long costTimeMs)
  {
    this.costTimeMs = costTimeMs;
  }

  public void setPlaySpeed(float playSpeed)
  {
    this.playSpeed = playSpeed;
  }
}
