/*
 * Plain data holder for one new-expert entry, read through public fields, with no logic.
 */
package britenex.ydniu.bean;

import java.util.List;

/**
 * 新晋专家（get_new_expert.new_expert）：play 至少含两项，第二项为玩法名称。
 */
public class ExpertDataBean {
    public String nick_name;
    public String img_url;
    public String label_rate;
    public String href;
    public List<String> play;
}
