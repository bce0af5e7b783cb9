package com.ixvivel.mobilejlpz.net.bean;

import java.util.List;

/**
 * The plan list of SyncJZPlan, wrapped as {"plans": [...]} before parsing.
 */
public class PlanArrayNet {
    public List<PlanNet> plans;
}
