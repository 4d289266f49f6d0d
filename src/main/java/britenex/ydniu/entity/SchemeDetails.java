/*
 * Public double fields hold a scheme's win amounts with no accessors or logic, so callers read and
 * write them directly.
 */
package britenex.ydniu.entity;

/**
 * 方案的中奖金额（字段名与接口一致）。
 */
public class SchemeDetails {
    public double WinMoney;
    public double WinCenterBonus;
    public double WinSiteBonus;
    public double EditWinMoney;
    public double EditWinMoneyTaxed;
    public double InitUserCobuyBonus;
    public double InitUserCopyBonus;
}
