/*
 * A plan held in public fields with no accessors: plan and project ids, creatTime, planDate,
 * userId and a list of PlanDetailNet rows. Each row has its own ids, a name, a setTime, and int
 * planNumber and actualNumber, which stay 0 until assigned.
 */
package com.ixvivel.mobilejlpz.net.bean;

import java.util.List;

/**
 * One monthly sampling plan as the server sends and receives it.
 */
public class PlanNet {
    public String planId;
    public String projectId;
    public String creatTime;
    public String planDate;
    public String userId;
    public List<PlanDetailNet> planDetails;

    public static class PlanDetailNet {
        public String id;
        public String pid;
        public String detailId;
        public String itemId;
        public String classificationId;
        public String name;
        public int planNumber;
        public int actualNumber;
        public String setTime;
    }
}
