/*
 * Holds one timed target with its alarm data and computes how much of it remains.
 */
package com.obdazo.model;

import com.frame.AppContext;

public class DingModel {
    public long dingId;// 目标id
    public String dingType;// 闹钟类型
    public String date;
    public long dingOutTime;// 目标结束时间:闹钟管理用
    public long duration;// 目标时长:闹钟管理用 闹钟第一次启动时长:以日常同步的值为准
    public long originDuration;// 最开始的长度:原始值
    public long alarmId;// 闹钟id
    public boolean isSleep;// 是否为睡眠候睡眠前插入的
    public boolean dailyAutoRun;// 是否为日常闹钟同步数据中的

    private long currentDingRoomId;

    // 获取当前目标星球id
    public long getCurrentDingRoomId() {
        // While the id is 0, it is read again from the defaultPlanetId preference on each call; a
        // missing or zero preference keeps it at 0.
        if (currentDingRoomId == 0) {
            long defaultPlanetId = AppContext.getConfigPrefs().getLong("defaultPlanetId", 0);
            if (defaultPlanetId != 0) {
                currentDingRoomId = defaultPlanetId;
            }
        }
        return currentDingRoomId;
    }

    /**
     * 设置当前目标星球id 可能是“专注”,也可能为其他
     *
     * @param currentDingRoomId id
     */
    public void setCurrentDingRoomId(long currentDingRoomId) {
        this.currentDingRoomId = currentDingRoomId;
    }

    public long getDingOffsetOutTime() {
        long current = System.currentTimeMillis();
        long offsetOutTime = dingOutTime - current;
        // Remaining time beyond originDuration returns 0 and leaves duration unchanged. With
        // originDuration 60000 and dingOutTime 30000 ms ahead, duration becomes 30000 and 30000 is
        // returned; an end 5000 ms in the past returns 0.
        if (offsetOutTime > originDuration) {
            return 0;
        } else if (offsetOutTime > 0) {
            duration = offsetOutTime;
        }
        if (offsetOutTime <= 0) {
            offsetOutTime = 0;
        }
        return offsetOutTime;
    }
}
