/*
 * Stand-in for the vendor's guard service (see CommunicationService): the kinds of answer that it
 * hands to IProcessData.process.
 */
package com.android.guard;

public enum DataType {
    TChannel,
    TAccOn,
    TAccOff,
    TMcuVersion,
    TMcuVoltage,
    TCan250,
    TCan500,
    TDataCan,
    TDataMode,
    TAccStatus
}
