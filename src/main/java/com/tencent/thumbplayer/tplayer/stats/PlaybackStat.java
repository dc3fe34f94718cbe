/*
 * Holds counters, durations and type codes for one report about playback: three int counts, two
 * buffering durations, a retention duration, an error code and five int type codes for demuxer,
 * decoder and render stages. Each setter stores its argument unchanged, and no field is derived
 * from another, so counts and their matching durations stay consistent only if the caller sets
 * them together.
 */
package com.tencent.thumbplayer.tplayer.stats;

import com.tencent.thumbplayer.tplayer.report.params.ReportParams;

public class PlaybackStat extends ReportParams
{

  /**
   * The three counts have no initializer and start at 0, while every other field starts at -1, so
   * a count left unset reads the same as a real count of zero.
   */
  @ReportParams.ReportKey(key="tsecondbufferingcount")
  private int tSecondBufferingCount;

  @ReportParams.ReportKey(key="tseekbufferingcount")
  private int tSeekBufferingCount;

  @ReportParams.ReportKey(key="tseekcount")
  private int tSeekCount;

  @ReportParams.ReportKey(key="retentiondurationms")
  private long retentionDurationMs = -1L;

  @ReportParams.ReportKey(key="errorcode")
  private int errorCode = -1;

  @ReportParams.ReportKey(key="tseekbufferingdurationms")
  private long tSeekBufferingDurationMs = -1L;

  @ReportParams.ReportKey(key="tsecondbufferingdurationms")
  private long tSecondBufferingDurationMs = -1L;

  @ReportParams.ReportKey(key="demuxertype")
  private int demuxerType = -1;

  @ReportParams.ReportKey(key="videodecodertype")
  private int videoDecoderType = -1;

  @ReportParams.ReportKey(key="audiodecodertype")
  private int audioDecoderType = -1;

  @ReportParams.ReportKey(key="videorendertype")
  private int videoRenderType = -1;

  @ReportParams.ReportKey(key="audiorendertype")
  private int audioRenderType = -1;

  public void setAudioDecoderType(int audioDecoderType)
  {
    this.audioDecoderType = audioDecoderType;
  }

  public void setAudioRenderType(int audioRenderType)
  {
    this.audioRenderType = audioRenderType;
  }

  public void setDemuxerType(int demuxerType)
  {
    this.demuxerType = demuxerType;
  }

  /**
   * Takes an int, unlike MediaErrorStat, whose error code setter takes a long; a long code needs
   * an explicit cast to int before it can be passed here.
   */
  public void setErrorCode(int errorCode)
  {
    this.errorCode = errorCode;
  }

  public void setRetentionDurationMs(long retentionDurationMs)
  {
    this.retentionDurationMs = retentionDurationMs;
  }

  public void setTSecondBufferingCount(int tSecondBufferingCount)
  {
    this.tSecondBufferingCount = tSecondBufferingCount;
  }

  public void setTSecondBufferingDurationMs(long tSecondBufferingDurationMs)
  {
    this.tSecondBufferingDurationMs = tSecondBufferingDurationMs;
  }

  public void setTSeekBufferingCount(int tSeekBufferingCount)
  {
    this.tSeekBufferingCount = tSeekBufferingCount;
  }

  public void setTSeekBufferingDurationMs(long tSeekBufferingDurationMs)
  {
    this.tSeekBufferingDurationMs = tSeekBufferingDurationMs;
  }

  public void setTSeekCount(int tSeekCount)
  {
    this.tSeekCount = tSeekCount;
  }

  public void setVideoDecoderType(int videoDecoderType)
  {
    this.videoDecoderType = videoDecoderType;
  }

  public void setVideoRenderType(int videoRenderType)
  {
    this.videoRenderType = videoRenderType;
  }
}
