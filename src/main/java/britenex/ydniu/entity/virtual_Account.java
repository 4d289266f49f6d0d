/*
 * Holds the virtual coin account's balance, nick name, user name and VIP level as getter/setter
 * pairs with no logic.
 */
package britenex.ydniu.entity;

/**
 * 虚拟账户（牛币账户）。
 */
public class virtual_Account {
    private double balance;
    private String nick_name;
    private String user_name;
    /**
     * Uses the same VipLevelBean type as UserInfo.vip_level, so one value can be assigned directly
     * to the other.
     */
    private britenex.ydniu.bean.VipLevelBean vip_level;

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public britenex.ydniu.bean.VipLevelBean getVip_level() {
        return vip_level;
    }

    public void setVip_level(britenex.ydniu.bean.VipLevelBean vip_level) {
        this.vip_level = vip_level;
    }
}
