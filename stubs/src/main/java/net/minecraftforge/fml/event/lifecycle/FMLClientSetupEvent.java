// Stand-in for Forge's FMLClientSetupEvent: client setup; work enqueued here is run by the loader after the event.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.eventbus.api.Event;

public class FMLClientSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public void enqueueWork(Runnable runnable) { work.add(runnable); }

    /** Runs the enqueued work in order (the loader calls this after the event). */
    public void runEnqueuedWork() { work.forEach(Runnable::run); }
}
