// Stand-in host's scheduler: runs tasks on the main thread by ticks (20 a second), or on a thread of their own.
package standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class Scheduler implements BukkitScheduler {

	private final List<Task> tasks = new CopyOnWriteArrayList<>();
	private long tick;

	private class Task implements BukkitTask {
		final Plugin plugin;
		final Runnable runnable;
		final long period;
		long next;
		volatile boolean cancelled;

		Task(Plugin plugin, Runnable runnable, long next, long period) {
			this.plugin = plugin;
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}

		@Override
		public void cancel() {
			cancelled = true;
			tasks.remove(this);
		}

		void run() {
			try {
				runnable.run();
			} catch (Throwable e) {
				System.err.println("Task of " + plugin.getDescription().getName() + " threw an exception");
				e.printStackTrace();
			}
		}
	}

	@Override
	public BukkitTask runTask(Plugin plugin, Runnable task) {
		return runTaskTimer(plugin, task, 0, 0);
	}

	@Override
	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
		return runTaskTimer(plugin, task, delay, 0);
	}

	@Override
	public synchronized BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		Task scheduled = new Task(plugin, task, tick + Math.max(1, delay), period);
		tasks.add(scheduled);
		return scheduled;
	}

	@Override
	public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
		Task async = new Task(plugin, task, 0, 0);
		new Thread(() -> {
			if (!async.cancelled) {
				async.run();
			}
		}).start();
		return async;
	}

	@Override
	public void cancelTasks(Plugin plugin) {
		tasks.stream().filter(task -> task.plugin == plugin).forEach(Task::cancel);
	}

	// Runs one tick: every task that is due and not cancelled, in the order they were scheduled.
	public void tick() {
		synchronized (this) {
			tick++;
		}
		for (Task task : tasks) {
			if (!task.cancelled && task.next <= tick) {
				// A period of 0 or less runs the task only once here; Bukkit's runTaskTimer treats
				// a period of 0 as 1 and repeats the task every tick.
				if (task.period > 0) {
					task.next = tick + task.period;
				} else {
					tasks.remove(task);
				}
				task.run();
			}
		}
	}
}
