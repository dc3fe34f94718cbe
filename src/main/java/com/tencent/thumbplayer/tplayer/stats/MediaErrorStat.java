/*
 * Holds four values for one report, an attach format code, a cost time in milliseconds, an error
 * code and a media type, each starting at -1 until its setter stores a value.
 */
package com.tencent.thumbplayer.tplayer.stats;

import com.tencent.thumbplayer.tplayer.report.params.ReportParams;

public class MediaErrorStat extends ReportParams
{

  @ReportParams.ReportKey(key="attachformat")
  private int attachFormat = -1;

  @ReportParams.ReportKey(key="costtimems")
  private long costTimeMs = -1L;

  @ReportParams.ReportKey(key="errorcode")
  private long errorCode = -1L;

  @ReportParams.ReportKey(key="mediatype")
  private int mediaType = -1;

  public void setAttachFormat(int attachFormat)
  {
    this.attachFormat = attachFormat;
  }

  public void setCostTimeMs(long costTimeMs)
  {
    this.costTimeMs = costTimeMs;
  }

  /**
   * The error code is a long here, so values beyond the int range are kept whole.
   */
  public void setErrorCode(long errorCode)
  {
    this.errorCode = errorCode;
  }

  public void setMediaType(int mediaType)
  {
    this.mediaType = mediaType;
  }
}
