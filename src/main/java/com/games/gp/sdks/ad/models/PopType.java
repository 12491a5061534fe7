package com.games.gp.sdks.ad.models;

/**
 * How a pool picks its next item: 概率 draws by weight (pop_type 0), 顺序 takes the best priority.
 */
public enum PopType {
    概率,
    顺序
}
