package com.evrotia.core.framework;

/**
 * 使用定时器的类需要实现此接口
 *
 */
public interface ITimerListener {

    /**
     * 定时器工作方法
     * @param timerBean
     */
    public void onTimer(TimerBean timerBean);
}
