/*
 * Pairs one BlockInfo with a list of PostInfo; the setters store the references they receive, and
 * both fields stay null until set.
 */
package com.rennetec.iball.entity;

import java.util.List;

public class BlockDetail {
    private BlockInfo block;
    private List<PostInfo> tops;

    public BlockInfo getBlock() {
        return block;
    }

    public void setBlock(BlockInfo block) {
        this.block = block;
    }

    public List<PostInfo> getTops() {
        return tops;
    }

    public void setTops(List<PostInfo> tops) {
        this.tops = tops;
    }
}
