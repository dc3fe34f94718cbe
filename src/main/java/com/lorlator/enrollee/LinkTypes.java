/*
 * Link type codes compared with EnrolleeInfo.getLinkType; 1 selects BluFi.
 */
package com.lorlator.enrollee;

public interface LinkTypes {
    /**
     * 蓝牙配网
     */
    int LINK_TYPE_BLUFI = 1;
}
