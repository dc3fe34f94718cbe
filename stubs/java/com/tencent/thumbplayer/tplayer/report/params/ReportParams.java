package com.tencent.thumbplayer.tplayer.report.params;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for Tencent ThumbPlayer's ReportParams (not served): the base the stats extend, with its @ReportKey. */
public abstract class ReportParams {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface ReportKey {
        String key();
    }
}
