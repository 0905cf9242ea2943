/*
 * Defines one-byte device-type codes for appliance categories, together with placeholder codes.
 * Each constant is a byte so it can be compared directly with single bytes, such as the entries
 * GroupDBImpl.queryGroupByDeviceType scans in a group's device type array. Java's byte is signed,
 * so codes above 0x7F need a (byte) cast and are stored as negative numbers. Two names share the
 * value 0xCC, so a comparison by byte cannot tell them apart.
 */
package com.branoro.msmartsdk.common.datas;

public interface IDataAppliances {

    /**
     * The cast wraps the value into signed range, so 0xAB is stored as -85. Comparing it with a
     * byte read from an array still matches exactly.
     */
    byte DEVICE_TYPE_AIR_CONDITIONING_SPI = (byte) 0xAB;// 空调-SPI (3列)
    byte DEVICE_TYPE_AIR_CONDITIONING_UART = (byte) 0xAC;// 空调-UART（3列）
    byte DEVICE_TYPE_AIR_CONDITION_FAN = (byte) 0xFE;// 空调风扇（3列）
    byte DEVICE_TYPE_AIR_PUMP_WATER_HEATER = (byte) 0xCD;// 空气能热水器（2列）
    byte DEVICE_TYPE_AIR_PURIFIER = (byte) 0xFC;// 空气净化器（2列）
    /**
     * The cast stores 0xFF as -1.
     */
    byte DEVICE_TYPE_APPLIANCES = (byte) 0xFF;// 可以是任意产品 （含逻辑类设备） (2列)
    byte DEVICE_TYPE_BIG_OVEN = (byte) 0xB1;// 嵌入式烤箱（3列）
    /**
     * Shares 0xCC with DEVICE_TYPE_WIND_PIPE_MACHINE, so any lookup by this byte returns the same
     * result for both names.
     */
    byte DEVICE_TYPE_CENTRAL_AIR_CONDITIONING = (byte) 0xCC;// 中央空调 （2列）
    byte DEVICE_TYPE_CLOTHES_DRYER = (byte) 0xDC;// 干衣机（3列）
    byte DEVICE_TYPE_CURTAIN = 0x14;// 电窗帘（2列）
    byte DEVICE_TYPE_DEHUMIDIFIER = (byte) 0xA1;// 除湿机（3列）
    byte DEVICE_TYPE_DISH_WASHER = (byte) 0xE1;// 洗碗机（3列）
    byte DEVICE_TYPE_ELECTRIC_COOKER = (byte) 0xEA;// 电饭煲（3列）
    byte DEVICE_TYPE_ELECTRIC_WATER_HEATER = (byte) 0xE2;// 电热水器（3列）
    byte DEVICE_TYPE_FAN = (byte) 0xFA;// 风扇（3列）
    byte DEVICE_TYPE_FRONT_LOADING_WASHING_MACHINE = (byte) 0xDB;// 滚筒洗衣机（3列）
    byte DEVICE_TYPE_GAS_FURNACE = (byte) 0xB7;// 燃气灶（3列）
    byte DEVICE_TYPE_GAS_WATER_HEATER = (byte) 0xE3;// 燃气热水器（3列）
    byte DEVICE_TYPE_HUMIDIFIER = (byte) 0xFD;// 加湿器（3列）
    byte DEVICE_TYPE_MICROWAVES = (byte) 0xB0;// 微波炉（3列）
    byte DEVICE_TYPE_MULTIPLE_FURNACE = (byte) 0xB9;// 复式锅（3列）
    byte DEVICE_TYPE_NDUCTION_COOKER = (byte) 0xEB;// 电磁炉（3列）
    /**
     * The zero code, used as the none or placeholder value.
     */
    byte DEVICE_TYPE_NONE = 0x00;// 无/占位
    byte DEVICE_TYPE_PLUG = 0x10;// 智能插座（2列）
    byte DEVICE_TYPE_PRESSURE_COOKER = (byte) 0xEC;// 压力锅（3列）
    byte DEVICE_TYPE_RANGE_HOODS = (byte) 0xB6;// 抽油烟机（3列）
    byte DEVICE_TYPE_REFRIGERATOR = (byte) 0xCA;// 冰箱（2列）
    byte DEVICE_TYPE_SMALL_OVEN = (byte) 0xB4;// 蒸烤箱（3列）
    byte DEVICE_TYPE_SOYMILK_MAKER = (byte) 0xEF;// 豆浆机（3列）
    byte DEVICE_TYPE_STEAM = (byte) 0xB2;// 蒸汽炉（3列）
    byte DEVICE_TYPE_STERILIZER = (byte) 0xB3;// 消毒柜（3列）
    byte DEVICE_TYPE_VACUUM_CLEANER = (byte) 0xB8;// 扫地机器人（3列）
    byte DEVICE_TYPE_VERTICAL_AUTOMATIC_WASHING_MACHINE = (byte) 0xDA;// 波轮洗衣机（3列）
    byte DEVICE_TYPE_WARMER = (byte) 0xFB;// 取暖器（3列）
    byte DEVICE_TYPE_WATER_ENERGY_SYSTEM = (byte) 0xE4;// 能源分控器
    byte DEVICE_TYPE_WATER_FILTER = (byte) 0xED;// 净水器（3列）
    byte DEVICE_TYPE_WIND_PIPE_MACHINE = (byte) 0xCC;// 风管机
}
