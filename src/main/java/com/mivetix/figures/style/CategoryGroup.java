package com.mivetix.figures.style;

/*
 * This custom class includes all the infos related to one grid.
 */
class CategoryGroup {
    /**
     * Holds only the name; the group's categories sit at the same index in CategoryRepository.
     */
    private final String groupName;

    public String getGroupName() {
        return groupName;
    }

    CategoryGroup(String groupName) {
        this.groupName = groupName;
    }
}
