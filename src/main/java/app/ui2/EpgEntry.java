package app.ui2;

public final class EpgEntry {
  public final String title;
  public final String description;
  public final long startTime;
  public final long endTime;

  public EpgEntry(String title, String description, long startTime, long endTime) {
    this.title = title;
    this.description = description;
    this.startTime = startTime;
    this.endTime = endTime;
  }

  /** Whether this programme has already ended and started within the last {@code days} days. */
  public boolean isWithinDays(int days, long now) {
    // days * 86400L is computed as a long. Entries with zero or negative length never match. For
    // example, with now 100000 and days 1, start must be at least 13600.
    return days > 0
        && startTime < now
        && endTime <= now
        && endTime > startTime
        && startTime >= now - days * 86400L;
  }
}
