/*
 * Holds one set of values for a report: fourteen millisecond timestamps, ten of them in start/end
 * pairs and four single send or receive points, plus two prepare timestamps, five integer codes
 * and a component name string. Callers fill it one field at a time through the setters, which
 * store their argument unchanged. No setter checks its value or enforces an order between the two
 * halves of a pair. The fields are private and the class offers no getters, so their values leave
 * the object only by reflection over these annotated fields.
 */
package com.tencent.thumbplayer.tplayer.stats;

import com.tencent.thumbplayer.tplayer.report.params.ReportParams;

public class DrmStat extends ReportParams
{

  /**
   * The fourteen timestamps from here to sendProvisionReqTimeMs have no initializer, so they start
   * at Java's default 0, while the prepare times and integer codes below start at -1; a 0 here can
   * mean either never set or a real zero. Each annotation carries its key string apart from the
   * field name, e.g. this field is keyed getkeyreqetimems, so renaming a field leaves its key
   * unchanged.
   */
  @ReportParams.ReportKey(key="getkeyreqetimems")
  private long getKeyReqEndTimeMs;

  @ReportParams.ReportKey(key="getkeyreqstimems")
  private long getKeyReqStartTimeMs;

  @ReportParams.ReportKey(key="getprovisionreqetimems")
  private long getProvisionReqEndTimeMs;

  @ReportParams.ReportKey(key="getprovisionreqstimems")
  private long getProvisionReqStartTimeMs;

  @ReportParams.ReportKey(key="opensessionetimems")
  private long openSessionEndTimeMs;

  @ReportParams.ReportKey(key="opensessionstimems")
  private long openSessionStartTimeMs;

  @ReportParams.ReportKey(key="providekeyrespetimems")
  private long provideKeyRespEndTimeMs;

  @ReportParams.ReportKey(key="providekeyrespstimems")
  private long provideKeyRespStartTimeMs;

  @ReportParams.ReportKey(key="provideprovisionrespetimems")
  private long provideProvisionRespEndTimeMs;

  @ReportParams.ReportKey(key="provideprovisionrespstimems")
  private long provideProvisionRespStartTimeMs;

  @ReportParams.ReportKey(key="recvkeyresptimems")
  private long recvKeyRespTimeMs;

  @ReportParams.ReportKey(key="recvprovisionresptimems")
  private long recvProvisionRespTimeMs;

  @ReportParams.ReportKey(key="sendkeyreqtimems")
  private long sendKeyReqTimeMs;

  @ReportParams.ReportKey(key="sendprovisionreqtimems")
  private long sendProvisionReqTimeMs;

  /**
   * This code and the other int fields initialised to -1 keep -1 until set, but the setters also
   * accept -1, so that value alone cannot show whether a setter was called.
   */
  @ReportParams.ReportKey(key="drmability")
  private int drmAbility = -1;

  @ReportParams.ReportKey(key="drmtype")
  private int drmType = -1;

  @ReportParams.ReportKey(key="securelevel")
  private int secureLevel = -1;

  /**
   * Unlike the fourteen timestamps above, the prepare pair starts at -1, so an unset prepare time
   * can be told apart from one set to 0.
   */
  @ReportParams.ReportKey(key="preparestimems")
  private long prepareStartTimeMs = -1L;

  @ReportParams.ReportKey(key="prepareetimems")
  private long prepareEndTimeMs = -1L;

  @ReportParams.ReportKey(key="supportsecuredecoder")
  private int supportSecureDecoder = -1;

  @ReportParams.ReportKey(key="supportsecuredecrypt")
  private int supportSecureDecrypt = -1;

  @ReportParams.ReportKey(key="componentname")
  private String componentName = "";

  /**
   * Stores the argument as given, so passing null replaces the empty-string default with null.
   */
  public void setComponentName(String componentName)
  {
    this.componentName = componentName;
  }

  public void setDrmAbility(int drmAbility)
  {
    this.drmAbility = drmAbility;
  }

  public void setDrmType(int drmType)
  {
    this.drmType = drmType;
  }

  /**
   * Like every setter in this class, it overwrites the field with no check, so a negative value or
   * an end time earlier than its start is kept as passed, and calling it twice keeps only the last
   * value.
   */
  public void setGetKeyReqEndTimeMs(long getKeyReqEndTimeMs)
  {
    this.getKeyReqEndTimeMs = getKeyReqEndTimeMs;
  }

  public void setGetKeyReqStartTimeMs(long getKeyReqStartTimeMs)
  {
    this.getKeyReqStartTimeMs = getKeyReqStartTimeMs;
  }

  public void setGetProvisionReqEndTimeMs(long getProvisionReqEndTimeMs)
  {
    this.getProvisionReqEndTimeMs = getProvisionReqEndTimeMs;
  }

  public void setGetProvisionReqStartTimeMs(long getProvisionReqStartTimeMs)
  {
    this.getProvisionReqStartTimeMs = getProvisionReqStartTimeMs;
  }

  public void setOpenSessionEndTimeMs(long openSessionEndTimeMs)
  {
    this.openSessionEndTimeMs = openSessionEndTimeMs;
  }

  public void setOpenSessionStartTimeMs(long openSessionStartTimeMs)
  {
    this.openSessionStartTimeMs = openSessionStartTimeMs;
  }

  public void setPrepareEndTimeMs(long prepareEndTimeMs)
  {
    this.prepareEndTimeMs = prepareEndTimeMs;
  }

  public void setPrepareStartTimeMs(long prepareStartTimeMs)
  {
    this.prepareStartTimeMs = prepareStartTimeMs;
  }

  public void setProvideKeyRespEndTimeMs(long provideKeyRespEndTimeMs)
  {
    this.provideKeyRespEndTimeMs = provideKeyRespEndTimeMs;
  }

  public void setProvideKeyRespStartTimeMs(long provideKeyRespStartTimeMs)
  {
    this.provideKeyRespStartTimeMs = provideKeyRespStartTimeMs;
  }

  public void setProvideProvisionRespEndTimeMs(long provideProvisionRespEndTimeMs)
  {
    this.provideProvisionRespEndTimeMs = provideProvisionRespEndTimeMs;
  }

  public void setProvideProvisionRespStartTimeMs(long provideProvisionRespStartTimeMs)
  {
    this.provideProvisionRespStartTimeMs = provideProvisionRespStartTimeMs;
  }

  public void setRecvKeyRespTimeMs(long recvKeyRespTimeMs)
  {
    this.recvKeyRespTimeMs = recvKeyRespTimeMs;
  }

  public void setRecvProvisionRespTimeMs(long recvProvisionRespTimeMs)
  {
    this.recvProvisionRespTimeMs = recvProvisionRespTimeMs;
  }

  public void setSecureLevel(int secureLevel)
  {
    this.secureLevel = secureLevel;
  }

  public void setSendKeyReqTimeMs(long sendKeyReqTimeMs)
  {
    this.sendKeyReqTimeMs = sendKeyReqTimeMs;
  }

  public void setSendProvisionReqTimeMs(long sendProvisionReqTimeMs)
  {
    this.sendProvisionReqTimeMs = sendProvisionReqTimeMs;
  }

  public void setSupportSecureDecoder(int supportSecureDecoder)
  {
    this.supportSecureDecoder = supportSecureDecoder;
  }

  public void setSupportSecureDecrypt(int supportSecureDecrypt)
  {
    this.supportSecureDecrypt = supportSecureDecrypt;
  }
}
