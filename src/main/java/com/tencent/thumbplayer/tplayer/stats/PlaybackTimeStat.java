/*
 * Holds timing and throughput figures for one report: millisecond times for the steps from setting
 * and opening a data source through stream-info lookup, first packet reads, decoder starts and
 * first renders, several prepare times, plus bitrate and video decode cost statistics and frame
 * counts. Every field is a long with no initializer, so each starts at 0, and each setter stores
 * its argument unchanged. Nothing here computes averages, minimums or maximums; callers pass them
 * in already derived.
 */
package com.tencent.thumbplayer.tplayer.stats;

import com.tencent.thumbplayer.tplayer.report.params.ReportParams;

public class PlaybackTimeStat extends ReportParams
{

  /**
   * The avg, max and min bitrate fields are independent, so min <= avg <= max holds only if the
   * caller supplies values that way; e.g. calling only setMaxStreamBitrate(4000) leaves avg and
   * min at 0.
   */
  @ReportParams.ReportKey(key="avgstreambitrate")
  private long avgStreamBitrate;

  @ReportParams.ReportKey(key="avgvideodecodecosttimems")
  private long avgVideoDecodeCostTimeMs;

  /**
   * The key here is getconverteddatasourcetimems while the field is convertedDataSourceTimeMs, and
   * the next field is keyed setdatasourcetimems; the annotation carries the key separately from
   * the field name, so renaming a field leaves its key unchanged.
   */
  @ReportParams.ReportKey(key="getconverteddatasourcetimems")
  private long convertedDataSourceTimeMs;

  @ReportParams.ReportKey(key="setdatasourcetimems")
  private long dataSourceSetTimeMs;

  @ReportParams.ReportKey(key="findstreaminfotimems")
  private long findStreamInfoTimeMs;

  /**
   * The first-audio and first-video fields form matching sets (packet read, decoder start, render)
   * that the class does not order, so a render time earlier than a decoder start is stored as
   * given.
   */
  @ReportParams.ReportKey(key="firstaudiodecoderstimems")
  private long firstAudioDecoderStartTimeMs;

  @ReportParams.ReportKey(key="firstaudiopacketreadtimems")
  private long firstAudioPacketReadTimeMs;

  @ReportParams.ReportKey(key="firstaudiorendertimems")
  private long firstAudioRenderTimeMs;

  @ReportParams.ReportKey(key="firstclipopenedtimems")
  private long firstClipOpenedTimeMs;

  @ReportParams.ReportKey(key="firstvideodecoderstimems")
  private long firstVideoDecoderStartTimeMs;

  @ReportParams.ReportKey(key="firstvideopacketreadtimems")
  private long firstVideoPacketReadTimeMs;

  @ReportParams.ReportKey(key="firstvideorendertimems")
  private long firstVideoRenderTimeMs;

  @ReportParams.ReportKey(key="initfirstclippositionetimems")
  private long initFirstClipPositionEtimeMs;

  @ReportParams.ReportKey(key="maxstreambitrate")
  private long maxStreamBitrate;

  /**
   * The three video decode cost figures follow the bitrate pattern: independent values starting at
   * 0, so an unset minimum cost of 0 is indistinguishable from a measured zero.
   */
  @ReportParams.ReportKey(key="maxvideodecodecosttimems")
  private long maxVideoDecodeCostTimeMs;

  @ReportParams.ReportKey(key="minstreambitrate")
  private long minStreamBitrate;

  @ReportParams.ReportKey(key="minvideodecodecosttimems")
  private long minVideoDecodeCostTimeMs;

  @ReportParams.ReportKey(key="opendatasourcetimems")
  private long openDataSourceTimeMs;

  /**
   * The five prepare times, keyed preparecoredonetimems, preparedetimems, preparecoreapitimems,
   * preparecoreexecutetimems and preparetptimems, are each stored on their own; no total or
   * difference between them is kept.
   */
  @ReportParams.ReportKey(key="preparecoredonetimems")
  private long prepareCoreDoneTimeMs;

  @ReportParams.ReportKey(key="preparedetimems")
  private long prepareDeTimeMs;

  @ReportParams.ReportKey(key="preparecoreapitimems")
  private long prepareCoreApiTimeMs;

  @ReportParams.ReportKey(key="preparecoreexecutetimems")
  private long prepareCoreExecuteTimeMs;

  @ReportParams.ReportKey(key="preparetptimems")
  private long prepareTpTimeMs;

  /**
   * The decode and render frame counts are set separately; a dropped-frame figure, e.g. 300
   * decoded minus 295 rendered giving 5, is not stored and has to be computed from the two.
   */
  @ReportParams.ReportKey(key="videototaldecodeframecount")
  private long videoTotalDecodeFrameCount;

  @ReportParams.ReportKey(key="videototalrenderframecount")
  private long videoTotalRenderFrameCount;

  public void setAvgStreamBitrate(long avgStreamBitrate)
  {
    this.avgStreamBitrate = avgStreamBitrate;
  }

  public void setAvgVideoDecodeCostTimeMs(long avgVideoDecodeCostTimeMs)
  {
    this.avgVideoDecodeCostTimeMs = avgVideoDecodeCostTimeMs;
  }

  public void setConvertedDataSourceTimeMs(long convertedDataSourceTimeMs)
  {
    this.convertedDataSourceTimeMs = convertedDataSourceTimeMs;
  }

  public void setDataSourceSetTimeMs(long dataSourceSetTimeMs)
  {
    this.dataSourceSetTimeMs = dataSourceSetTimeMs;
  }

  public void setFindStreamInfoTimeMs(long findStreamInfoTimeMs)
  {
    this.findStreamInfoTimeMs = findStreamInfoTimeMs;
  }

  public void setFirstAudioDecoderStartTimeMs(long firstAudioDecoderStartTimeMs)
  {
    this.firstAudioDecoderStartTimeMs = firstAudioDecoderStartTimeMs;
  }

  public void setFirstAudioPacketReadTimeMs(long firstAudioPacketReadTimeMs)
  {
    this.firstAudioPacketReadTimeMs = firstAudioPacketReadTimeMs;
  }

  public void setFirstAudioRenderTimeMs(long firstAudioRenderTimeMs)
  {
    this.firstAudioRenderTimeMs = firstAudioRenderTimeMs;
  }

  public void setFirstClipOpenedTimeMs(long firstClipOpenedTimeMs)
  {
    this.firstClipOpenedTimeMs = firstClipOpenedTimeMs;
  }

  public void setFirstVideoDecoderStartTimeMs(long firstVideoDecoderStartTimeMs)
  {
    this.firstVideoDecoderStartTimeMs = firstVideoDecoderStartTimeMs;
  }

  public void setFirstVideoPacketReadTimeMs(long firstVideoPacketReadTimeMs)
  {
    this.firstVideoPacketReadTimeMs = firstVideoPacketReadTimeMs;
  }

  public void setFirstVideoRenderTimeMs(long firstVideoRenderTimeMs)
  {
    this.firstVideoRenderTimeMs = firstVideoRenderTimeMs;
  }

  public void setInitFirstClipPositionEtimeMs(long initFirstClipPositionEtimeMs)
  {
    this.initFirstClipPositionEtimeMs = initFirstClipPositionEtimeMs;
  }

  public void setMaxStreamBitrate(long maxStreamBitrate)
  {
    this.maxStreamBitrate = maxStreamBitrate;
  }

  public void setMaxVideoDecodeCostTimeMs(long maxVideoDecodeCostTimeMs)
  {
    this.maxVideoDecodeCostTimeMs = maxVideoDecodeCostTimeMs;
  }

  public void setMinStreamBitrate(long minStreamBitrate)
  {
    this.minStreamBitrate = minStreamBitrate;
  }

  public void setMinVideoDecodeCostTimeMs(long minVideoDecodeCostTimeMs)
  {
    this.minVideoDecodeCostTimeMs = minVideoDecodeCostTimeMs;
  }

  public void setOpenDataSourceTimeMs(long openDataSourceTimeMs)
  {
    this.openDataSourceTimeMs = openDataSourceTimeMs;
  }

  public void setPrepareCoreApiTimeMs(long prepareCoreApiTimeMs)
  {
    this.prepareCoreApiTimeMs = prepareCoreApiTimeMs;
  }

  public void setPrepareCoreDoneTimeMs(long prepareCoreDoneTimeMs)
  {
    this.prepareCoreDoneTimeMs = prepareCoreDoneTimeMs;
  }

  public void setPrepareCoreExecuteTimeMs(long prepareCoreExecuteTimeMs)
  {
    this.prepareCoreExecuteTimeMs = prepareCoreExecuteTimeMs;
  }

  public void setPrepareDeTimeMs(long prepareDeTimeMs)
  {
    this.prepareDeTimeMs = prepareDeTimeMs;
  }

  public void setPrepareTpTimeMs(long prepareTpTimeMs)
  {
    this.prepareTpTimeMs = prepareTpTimeMs;
  }

  public void setVideoTotalDecodeFrameCount(long videoTotalDecodeFrameCount)
  {
    this.videoTotalDecodeFrameCount = videoTotalDecodeFrameCount;
  }

  public void setVideoTotalRenderFrameCount(long videoTotalRenderFrameCount)
  {
    this.videoTotalRenderFrameCount = videoTotalRenderFrameCount;
  }
}
