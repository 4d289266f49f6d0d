/*
 * Mutable state for one 快乐8 ball on the selection board. Its selection state is changed in place
 * through setBallState.
 */
package britenex.ydniu.entity;

/**
 * 快乐8 的一个号码：ballState 为选中状态，miss 为遗漏值，play 为玩法。
 */
public class K8Ball {
    private String ball;
    /**
     * An int defaulting to 0, so a newly built ball starts in state 0.
     */
    private int ballState;
    /**
     * Kept as text, so comparing or summing omission values needs parsing first.
     */
    private String miss;
    private int play;

    public String getBall() {
        return ball;
    }

    public void setBall(String ball) {
        this.ball = ball;
    }

    public int getBallState() {
        return ballState;
    }

    public void setBallState(int ballState) {
        this.ballState = ballState;
    }

    public String getMiss() {
        return miss;
    }

    public void setMiss(String miss) {
        this.miss = miss;
    }

    public int getPlay() {
        return play;
    }

    public void setPlay(int play) {
        this.play = play;
    }
}
