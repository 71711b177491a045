/*
 * Holds a status code and message together with a score and four game metrics, each paired with a
 * maximum counterpart. Only plain getters and setters are present; nothing here compares a value
 * with its max or updates one from the other. toString lists every field in declaration order.
 */
package com.rennetec.iball.entity;

public class paihangInfo {



                    /**
                     * retCode and retMessage sit in the same object as the scores, so one instance
                     * carries both the status and the data.
                     */
                    private int retCode;
                    private String retMessage;

                    /**
                     * All ints default to 0, so an unset metric cannot be told apart from a zero
                     * reading.
                     */
                    private int score;


                    private int gamePShakeGrip;  //收紧力

                    /**
                     * Together with gamePShakeGrip and shrinkNumbers, these form the four current
                     * values, each with a max field below.
                     */
                    private int gamePShakeExplosive ;
                    private int gamePShakeContinue ;
                    private  int shrinkNumbers ;

                    /**
                     * Each max field mirrors one current field by name (Grip, Explosive, Continue
                     * and ShrinkNumbers); add both halves of a pair when extending.
                     */
                    private int maxGamePShakeGrip;  //max收紧
                    private int maxGamePShakeExplosive ;
                    private int maxGamePShakeContinue ;
                    private  int maxShrinkNumbers ;


    /**
     * Only a no-arg constructor exists, so every field is filled through the setters.
     */
    public paihangInfo() {
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getRetMessage() {
        return retMessage;
    }

    public void setRetMessage(String retMessage) {
        this.retMessage = retMessage;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getGamePShakeGrip() {
        return gamePShakeGrip;
    }

    public void setGamePShakeGrip(int gamePShakeGrip) {
        this.gamePShakeGrip = gamePShakeGrip;
    }

    public int getGamePShakeContinue() {
        return gamePShakeContinue;
    }

    public void setGamePShakeContinue(int gamePShakeContinue) {
        this.gamePShakeContinue = gamePShakeContinue;
    }

    public int getGamePShakeExplosive() {
        return gamePShakeExplosive;
    }

    public void setGamePShakeExplosive(int gamePShakeExplosive) {
        this.gamePShakeExplosive = gamePShakeExplosive;
    }

    public int getMaxGamePShakeGrip() {
        return maxGamePShakeGrip;
    }

    public void setMaxGamePShakeGrip(int maxGamePShakeGrip) {
        this.maxGamePShakeGrip = maxGamePShakeGrip;
    }

    public int getShrinkNumbers() {
        return shrinkNumbers;
    }

    public void setShrinkNumbers(int shrinkNumbers) {
        this.shrinkNumbers = shrinkNumbers;
    }

    public int getMaxGamePShakeExplosive() {
        return maxGamePShakeExplosive;
    }

    public void setMaxGamePShakeExplosive(int maxGamePShakeExplosive) {
        this.maxGamePShakeExplosive = maxGamePShakeExplosive;
    }

    public int getMaxGamePShakeContinue() {
        return maxGamePShakeContinue;
    }

    public void setMaxGamePShakeContinue(int maxGamePShakeContinue) {
        this.maxGamePShakeContinue = maxGamePShakeContinue;
    }

    public int getMaxShrinkNumbers() {
        return maxShrinkNumbers;
    }

    public void setMaxShrinkNumbers(int maxShrinkNumbers) {
        this.maxShrinkNumbers = maxShrinkNumbers;
    }

    /**
     * Update this string when adding a field, because it is written out by hand.
     */
    @Override
    public String toString() {
        return "paihangInfo{" +
                "retCode=" + retCode +
                ", retMessage='" + retMessage + '\'' +
                ", score=" + score +
                ", gamePShakeGrip=" + gamePShakeGrip +
                ", gamePShakeExplosive=" + gamePShakeExplosive +
                ", gamePShakeContinue=" + gamePShakeContinue +
                ", shrinkNumbers=" + shrinkNumbers +
                ", maxGamePShakeGrip=" + maxGamePShakeGrip +
                ", maxGamePShakeExplosive=" + maxGamePShakeExplosive +
                ", maxGamePShakeContinue=" + maxGamePShakeContinue +
                ", maxShrinkNumbers=" + maxShrinkNumbers +
                '}';
    }
}
