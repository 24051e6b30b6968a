/*
 * Groups helpers that answer vote-status questions for a VoteTopic, with a counter field timu_num
 * starting at zero.
 */
package com.garlevel.sg_news.tools;

import android.content.Context;

import com.garlevel.sg_news.model.VoteTopic;

public class GetBooleanVoteTools {

	public int timu_num = 0;
	
	/**
	 * 1.是否投票过了
	 */
	public boolean isVote(Context con, VoteTopic vote) {
		
		return true;
	}
	
	public void FirstVote(Context con, VoteTopic vote){
		
	}
	
	/**
	 * 3.当前选中投票结果
	 */
	public String gettVoteSubTopid(Context con, VoteTopic vote){
		String subTopid = "";
		
		String votemids = "";
		subTopid += "AA" + votemids;
		return subTopid;
	}
}
