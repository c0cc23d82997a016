/*
 * Reward holder handed to listeners; its two setters store nothing.
 */
package app.ads.rewarded;

public class RewardInfo {

    public void setAmount(int amount) {
    }

    public void setType(String type) {
    }
}
