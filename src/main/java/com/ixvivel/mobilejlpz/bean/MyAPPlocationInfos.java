package com.ixvivel.mobilejlpz.bean;

import com.ixvivel.cloudzljc.entity.Bean_MyAPPlocationInfos;

/**
 * App market list (softwares); the members are those of Bean_MyAPPlocationInfos.
 */
public class MyAPPlocationInfos extends Bean_MyAPPlocationInfos {
}
