package com.lornevex.eclipselib.console;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * A wrapper for a java.util.logging.LogRecord object. This class has additional
 * functionality:
 * <ol>
 * <li>It automatically gives a unique identifier to each LogRecord it wraps.</li>
 * </ol>
 */
class RTILogRecord
{
    /**
     * Counter used to give each wrapped LogRecord a unique identifier.
     */
    private static int _progressiveCounter = 0;
    
    private final LogRecord _theLogRecord;
    private final String _theMappedName;
    private final int _theId;
    
    /**
     * Constructor called when a new log record has arrived.
     * @param lr the just created log record.
     * @param mappedName the mapped name of the record's logger.
     */
    RTILogRecord(LogRecord lr, String mappedName)
    {
        _theLogRecord = lr;
        _theMappedName = mappedName;
        // The static counter is incremented before use, so the first record gets id 1. The id is
        // the number toString prints before the dot, and hashCode returns it.
        _theId = ++_progressiveCounter;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Matches equals: two wrappers are equal exactly when their ids match. Two wrappers of the
        // same LogRecord therefore still differ.
        return _theId;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof RTILogRecord) {
            if (((RTILogRecord)obj)._theId == _theId) return true;
            else return false;
        }
        // Any other type falls back to Object's identity comparison, which cannot match this
        // record.
        return super.equals(obj);
    }

    /**
     * Return a String for this record in the form HH:MM:SS (Hours:Minutes:Seconds)
     * of when this record has been created.
     */
    String getDate()
    {
        // The layout follows the default locale's medium time style, so the separators and the 12-
        // or 24-hour form vary by locale.
        DateFormat formatter = DateFormat.getTimeInstance(DateFormat.MEDIUM);
        return formatter.format(new Date(_theLogRecord.getMillis()));
    }
    
    /**
     * Return a String for this record in the form yyyy/mm/dd@HH:MM:SS.mmm
     * (Year/Month/Day@Hours:Minutes:Seconds.Milliseconds) of when this record has been created.
     */
    String getLongDate()
    {
        // Fields are read in the default time zone.
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(new Date(_theLogRecord.getMillis()));
        // Calendar.MONTH is zero-based, hence the +1, and every field is zero-padded. For example,
        // 5 January 2026 15:20:03 and 96 ms gives "2026/01/05@15:20:03.096".
        return MessageFormat.format("{0,number,0000}/{1,number,00}/{2,number,00}@{3,number,00}:{4,number,00}:{5,number,00}.{6,number,000}",
                new Integer(gc.get(Calendar.YEAR)),
                new Integer(gc.get(Calendar.MONTH)+1),
                new Integer(gc.get(Calendar.DAY_OF_MONTH)),
                new Integer(gc.get(Calendar.HOUR_OF_DAY)),
                new Integer(gc.get(Calendar.MINUTE)),
                new Integer(gc.get(Calendar.SECOND)),
                new Integer(gc.get(Calendar.MILLISECOND)));
    }
    
    /**
     * @return true if the message of this record has more than one line.
     */
    private boolean isMultiLine()
    {
        String msg = _theLogRecord.getMessage();
        // A null message counts as a single line.
        if (msg != null && msg.indexOf('\n') != -1) return true;
        else return false;
    }
    
    /**
     * @return true if this LogRecord should be rendered on only one line, false otherwise.
     */
    boolean isSimple()
    {
        // A record with a throwable is never simple, even when its message is one line.
        if (_theLogRecord.getThrown() == null && !isMultiLine()) return true;
        else return false;
    }
    
    /**
     * @return The title of this LogRecord.  This returns the part of the message 
     * that is shown on the first line.
     */
    String getTitle()
    {
        if (isMultiLine()) {
            // The title is the text before the first newline: "a\nb" gives "a".
            return _theLogRecord.getMessage().substring(0, _theLogRecord.getMessage().indexOf('\n'));
        } else {
            // This returns null when the message is null.
            return _theLogRecord.getMessage();
        }
    }
    
    /**
     * @return The mapped name of the logger that generated this record.
     */
    String getLoggerName()
    {
        return _theMappedName;
    }
    
    /**
     * @return the internationalized string >relative< to the level of the LogRecord.
     */
    String getLevelString() { return getLevelString(_theLogRecord.getLevel()); }
    
    /**
     * @return The internationalized string relative to the passed level.
     */
    static String getLevelString(Level level)
    {
        // Levels are compared by identity, so only the seven standard constants get their own
        // string. Any other level, including null, gets "Unknown".
        if (level == Level.FINEST) return EclipselibConsolePlugin.getResourceString("Finest");
        else if (level == Level.FINER) return EclipselibConsolePlugin.getResourceString("Finer");
        else if (level == Level.FINE) return EclipselibConsolePlugin.getResourceString("Fine");
        else if (level == Level.CONFIG) return EclipselibConsolePlugin.getResourceString("Config");
        else if (level == Level.INFO) return EclipselibConsolePlugin.getResourceString("Info");
        else if (level == Level.WARNING) return EclipselibConsolePlugin.getResourceString("Warning");
        else if (level == Level.SEVERE) return EclipselibConsolePlugin.getResourceString("Severe");
        else return EclipselibConsolePlugin.getResourceString("Unknown");
    }
    
    /**
     * @return the level of this LogRecord.
     */
    Level getLevel() { return _theLogRecord.getLevel(); }

    /**
     * @return the name of the >internal< Logger object that generated this LogRecord.
     * This is not the mapped name, but the >real< one.
     */
    String getInternalLoggerName()
    {
        return _theLogRecord.getLoggerName();
    }
    
    /**
     * @return The message of this LogRecord
     */
    String getMessage()
    {
        return _theLogRecord.getMessage();
    }
    
    /**
     * @return A string identifying the source of this message (a method name, a thread, etc)
     */
    String getSource()
    {
        StringBuffer sb = new StringBuffer();
        // The thread id is always present. The " @ class.method" part is added only when at least
        // one of the two is known, with a placeholder for the missing one, e.g. "Thread=1 @
        // com.x.Source.work".
        sb.append("Thread=").append(_theLogRecord.getThreadID()); 
        String className = _theLogRecord.getSourceClassName();
        String methodName = _theLogRecord.getSourceMethodName();
        if (className != null || methodName != null) {
            sb.append(" @ ");
            if (className != null) sb.append(className);
            else sb.append("<unknown class>");
            sb.append(".");
            if (methodName != null) sb.append(methodName);
            else sb.append("<unknown method>");
        }
        return sb.toString();
    }
    
    /**
     * @return the class, message and stack trace of the thrown object, or null if none.
     */
    String getThrowableString()
    {
        Throwable tt = _theLogRecord.getThrown();
        if (tt == null) return null;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tt.printStackTrace(pw);
        // Closing flushes the writer, so sw holds the whole trace before it is read.
        pw.close();
        StringBuffer sb = new StringBuffer();
        // getClass().toString() adds a "class " prefix, e.g. "class
        // java.lang.IllegalStateException: boom". A null message is appended as "null".
        sb.append(tt.getClass().toString()).append(": ").append(tt.getMessage()).append('\n');
        sb.append(sw.toString());
        return sb.toString();
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        // The record's line starts "id. yyyy/mm/dd@HH:MM:SS.mmm [mapped name]: ".
        sb.append(_theId).append(". ");
        sb.append(getLongDate()).append(" [").append(getLoggerName()).append("]: ");
        if (isSimple()) {
            // A null message on a simple record is appended as "null".
            sb.append(getMessage());
        } else {
            String msg = getMessage();
            if (msg != null) {
                sb.append("\n    Message: \n");
                // StringTokenizer skips empty tokens, so blank lines in the message are dropped.
                StringTokenizer st = new StringTokenizer(msg, "\n");
                while (st.hasMoreTokens()) {
                    String line = st.nextToken();
                    sb.append("        ").append(line).append('\n');
                }
            }
            
            Throwable tt = _theLogRecord.getThrown();
            if (tt != null) {
                sb.append("    Stack Trace: \n");            
                // Only the frames are listed here; the throwable's class, message and causes are
                // not.
                StackTraceElement[] ste = tt.getStackTrace();
                for (int i = 0; i < ste.length; i++) {
                    sb.append("        ").append(ste[i].toString()).append('\n');
                }
            }
        }        
        return sb.toString();
    }
}
