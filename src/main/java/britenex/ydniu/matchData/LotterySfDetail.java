package britenex.ydniu.matchData;

/**
 * 胜负彩开奖详情（extra "id" = 74）：与 LotteryDetail 相同，赛果页对 74 还显示该期的开奖号码。
 */
public class LotterySfDetail extends LotteryDetail {
}
