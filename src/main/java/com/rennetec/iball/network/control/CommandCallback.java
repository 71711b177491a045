package com.rennetec.iball.network.control;

/**
 * 执行caller接口,接收执行结果回调。
 */
public interface CommandCallback {

    /**
     * 命令开始执行
     *
     * @param command 命令
     */
    public void onBegin(Command command);

    /**
     * 命令执行结束
     *
     * @param cmd
     * @param exception
     */
    void onEnd(Command cmd, MException exception);

    /**
     * Receives the command and a separate result value, unlike onBegin.
     */
    void onResult(final Command cmd, final Object result);
}
