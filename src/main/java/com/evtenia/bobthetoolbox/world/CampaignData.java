/*
 * Holds one level's campaign progress as SavedData: a Stage, counters, timers, entity UUIDs,
 * packed positions and a list of recorded block positions, all public for other code to read and
 * change. get obtains the instance under the key "bobthetoolbox_campaign". load rebuilds it from a
 * CompoundTag, and m_7176_ writes it back under the same key names. Optional values (the three
 * UUIDs, carriedStage and the four positions) are written only when set and read back only when
 * their key is present, so an unset value round-trips as null or Long.MIN_VALUE.
 */
package com.evtenia.bobthetoolbox.world;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class CampaignData extends SavedData {
    /**
     * Starts at NEW, and load keeps NEW when the saved name cannot be turned into a Stage
     * constant.
     */
    public Stage stage = Stage.NEW;
    public int ticks;
    public int count;
    public int target;
    public int visitTicks;
    public int trapdoors;
    public int planks;
    public int taskCredits;
    public int talkingTicks;
    public int errorTicks;
    public int hudTicks;
    public long searchDeadlineTick;
    public long searchEarliestAttackMillis;
    public int searchTimerVersion;
    public UUID bobId;
    public UUID visitorId;
    public UUID taskOwner;
    /**
     * null means no carried stage, and m_7176_ writes the key only when this is non-null.
     */
    public Stage carriedStage;
    public boolean crushed;
    public boolean slept;
    public boolean sawNight;
    public boolean crawlspaceBuilt;
    public boolean crawlspaceWarningShown;
    public boolean basementBuilt;
    public boolean chaseKillSoundPlayed;
    public boolean searchZeroSoundPlayed;
    /**
     * Long.MIN_VALUE marks an unset position here and in the next three fields. m_7176_ omits such
     * fields, and load restores the marker when the key is absent, so a real packed position equal
     * to Long.MIN_VALUE would be lost.
     */
    public long bobPos = Long.MIN_VALUE;
    public long visitorPos = Long.MIN_VALUE;
    public long crawlspaceHidePos = Long.MIN_VALUE;
    public long basementHidePos = Long.MIN_VALUE;
    public String hudPrefix = "";
    public boolean hudActive;
    /**
     * Packed block positions kept in insertion order, with duplicates kept. This is the List<Long>
     * form that StructureDetector.validateCrawlspace and findBasementHide accept and unpack entry
     * by entry with BlockPos.m_122022_.
     */
    public final List<Long> placedBlocks = new ArrayList<>();

    public static CampaignData get(ServerLevel level) {
        // load and the no-argument constructor are the two ways an instance is produced, and the
        // key string names the entry this data is stored under.
        return level.m_8895_().m_164861_(CampaignData::load, CampaignData::new, "bobthetoolbox_campaign");
    }

    public static CampaignData load(CompoundTag tag) {
        CampaignData data = new CampaignData();
        // The stage is stored by name, so a name that no longer matches a constant makes valueOf
        // throw; the exception is swallowed and stage stays NEW. For example, a save holding
        // "OAK_50" loads as NEW once that constant is renamed.
        try { data.stage = Stage.valueOf(tag.m_128461_("Stage")); } catch (Exception ignored) {}
        data.ticks = tag.m_128451_("Ticks"); data.count = tag.m_128451_("Count"); data.target = tag.m_128451_("Target");
        data.visitTicks = tag.m_128451_("VisitTicks"); data.trapdoors = tag.m_128451_("Trapdoors"); data.planks = tag.m_128451_("Planks");
        data.taskCredits = tag.m_128451_("TaskCredits"); data.talkingTicks = tag.m_128451_("TalkingTicks");
        data.errorTicks = tag.m_128451_("ErrorTicks"); data.hudTicks = tag.m_128451_("HudTicks");
        data.searchDeadlineTick = tag.m_128454_("SearchDeadlineTick"); data.searchEarliestAttackMillis = tag.m_128454_("SearchEarliestAttackMillis");
        data.searchTimerVersion = tag.m_128451_("SearchTimerVersion");
        // UUIDs are read only when the m_128403_ check for their key passes, which mirrors m_7176_
        // writing them only when they are non-null.
        if (tag.m_128403_("Bob")) data.bobId = tag.m_128342_("Bob"); if (tag.m_128403_("Visitor")) data.visitorId = tag.m_128342_("Visitor");
        if (tag.m_128403_("TaskOwner")) data.taskOwner = tag.m_128342_("TaskOwner");
        // carriedStage stays null both when the key is absent and when its stored name matches no
        // constant.
        try { if (tag.m_128441_("CarriedStage")) data.carriedStage = Stage.valueOf(tag.m_128461_("CarriedStage")); } catch (Exception ignored) {}
        data.crushed = tag.m_128471_("Crushed"); data.slept = tag.m_128471_("Slept"); data.sawNight = tag.m_128471_("SawNight");
        data.crawlspaceBuilt = tag.m_128471_("CrawlspaceBuilt"); data.crawlspaceWarningShown = tag.m_128471_("CrawlspaceWarningShown");
        data.basementBuilt = tag.m_128471_("BasementBuilt"); data.chaseKillSoundPlayed = tag.m_128471_("ChaseKillSoundPlayed");
        data.searchZeroSoundPlayed = tag.m_128471_("SearchZeroSoundPlayed");
        // The presence check keeps an absent position at the Long.MIN_VALUE marker instead of
        // taking whatever m_128454_ yields for a missing key.
        data.bobPos = tag.m_128441_("BobPos") ? tag.m_128454_("BobPos") : Long.MIN_VALUE;
        data.visitorPos = tag.m_128441_("VisitorPos") ? tag.m_128454_("VisitorPos") : Long.MIN_VALUE;
        data.crawlspaceHidePos = tag.m_128441_("CrawlspaceHidePos") ? tag.m_128454_("CrawlspaceHidePos") : Long.MIN_VALUE;
        data.basementHidePos = tag.m_128441_("BasementHidePos") ? tag.m_128454_("BasementHidePos") : Long.MIN_VALUE;
        data.hudPrefix = tag.m_128461_("HudPrefix"); data.hudActive = tag.m_128471_("HudActive");
        // Each stored long is appended to the fresh instance's list in saved order.
        for (long pos : tag.m_128467_("PlacedBlocks")) data.placedBlocks.add(pos);
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Stage names are stored rather than ordinals, so reordering or inserting constants keeps
        // saves readable, while renaming or removing a constant does not.
        tag.m_128359_("Stage", stage.name()); tag.m_128405_("Ticks", ticks); tag.m_128405_("Count", count); tag.m_128405_("Target", target);
        tag.m_128405_("VisitTicks", visitTicks); tag.m_128405_("Trapdoors", trapdoors); tag.m_128405_("Planks", planks);
        tag.m_128405_("TaskCredits", taskCredits); tag.m_128405_("TalkingTicks", talkingTicks); tag.m_128405_("ErrorTicks", errorTicks);
        tag.m_128405_("HudTicks", hudTicks); tag.m_128356_("SearchDeadlineTick", searchDeadlineTick);
        tag.m_128356_("SearchEarliestAttackMillis", searchEarliestAttackMillis);
        tag.m_128405_("SearchTimerVersion", searchTimerVersion);
        if (bobId != null) tag.m_128362_("Bob", bobId); if (visitorId != null) tag.m_128362_("Visitor", visitorId);
        if (taskOwner != null) tag.m_128362_("TaskOwner", taskOwner);
        if (carriedStage != null) tag.m_128359_("CarriedStage", carriedStage.name());
        tag.m_128379_("Crushed", crushed); tag.m_128379_("Slept", slept); tag.m_128379_("SawNight", sawNight);
        tag.m_128379_("CrawlspaceBuilt", crawlspaceBuilt); tag.m_128379_("CrawlspaceWarningShown", crawlspaceWarningShown); tag.m_128379_("BasementBuilt", basementBuilt);
        tag.m_128379_("ChaseKillSoundPlayed", chaseKillSoundPlayed); tag.m_128379_("SearchZeroSoundPlayed", searchZeroSoundPlayed);
        // Unset positions are left out instead of being written as Long.MIN_VALUE, so load's
        // presence checks see them as absent.
        if (bobPos != Long.MIN_VALUE) tag.m_128356_("BobPos", bobPos); if (visitorPos != Long.MIN_VALUE) tag.m_128356_("VisitorPos", visitorPos);
        if (crawlspaceHidePos != Long.MIN_VALUE) tag.m_128356_("CrawlspaceHidePos", crawlspaceHidePos);
        if (basementHidePos != Long.MIN_VALUE) tag.m_128356_("BasementHidePos", basementHidePos);
        tag.m_128359_("HudPrefix", hudPrefix); tag.m_128379_("HudActive", hudActive);
        // The boxed list is unboxed into a long[] for storage, and load iterates that array back
        // into placedBlocks.
        tag.m_128388_("PlacedBlocks", placedBlocks.stream().mapToLong(Long::longValue).toArray());
        return tag;
    }

    public enum Stage { NEW, HELLO_WAIT, HELLO_SEQUENCE, PICKUP_READY, CARRIED, PLACED_START, OAK_50, OAK_50_COMPLETE, SPRUCE_50, SPRUCE_COMPLETE_WAIT, SPRUCE_DIALOGUE, GATHER_LOGS, VISIT_1_WARNING, VISIT_1_COUNTDOWN, VISIT_1_SEARCH, VISIT_1_FOUND, VISIT_1_CHASE, VISIT_1_REWARD, WAIT_DAY_1, LESSON_2, OAK_500, OAK_500_COMPLETE, CRAWLSPACE_DIALOGUE, CRAWLSPACE_65, CRAWLSPACE_COMPLETE, BASEMENT_DIALOGUE, BASEMENT_256, VISIT_2_WARNING, VISIT_2_COUNTDOWN, VISIT_2_SEARCH, VISIT_2_FOUND, VISIT_2_CHASE, VISIT_2_REWARD, WAIT_DAY_2, WAIT_2000_APPROACH, OAK_2000, OAK_2000_COMPLETE, VISIT_3_SEARCH, VISIT_3_FOUND, VISIT_3_CHASE, JUNGLE_ARRIVAL, JUNGLE_200, JUNGLE_200_COMPLETE, JUNGLE_300_DIALOGUE, JUNGLE_300, JUNGLE_300_COMPLETE, OBSIDIAN_DIALOGUE, OBSIDIAN_64, OBSIDIAN_COMPLETE, LOOP_WARNING, LOOP_WARNING_REPEAT, LOOP_COUNTDOWN, LOOP_SEARCH, LOOP_FOUND, LOOP_CHASE, LOOP_BETWEEN, COMPLETE }
}
