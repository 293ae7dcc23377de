/*
 * Plain enum of four named data kinds, with no fields or behavior.
 */
package com.cp.spidemo2.bean;

public enum DataType
{
    TAccOn,             //acc唯一帧
    TMcuVersion,        //mcu唯一帧
    TMcuVoltage,
    QuerySpi            //查询spi编号
}
