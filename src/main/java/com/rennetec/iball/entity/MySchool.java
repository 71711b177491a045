/*
 * Holds two ints, a game type and a school difficulty setting, both 0 after the no-arg
 * constructor.
 */
package com.rennetec.iball.entity;

public class MySchool {
    public MySchool() {
    }

    /**
     * Arguments follow the field order: gameType first, then setSchool.
     */
    public MySchool(int gameType, int setSchool) {
        this.gameType = gameType;
        this.setSchool = setSchool;
    }

    /**
     * 	 我的校园： 赛事类型
     */
    private int gameType ;

    /**
     * 设置学校 难度 值
     */
    private int setSchool ;

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public int getSetSchool() {
        return setSchool;
    }

    public void setSetSchool(int setSchool) {
        this.setSchool = setSchool;
    }
}
