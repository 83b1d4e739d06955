/*
 * Holds a message either as raw bytes or as a parsed l0_2 and converts between the two on demand.
 * Reading through c parses the stored bytes once, under the instance lock, and remembers those
 * bytes. Reading through e serializes the held message once and caches it in d. The volatile c and
 * d let later reads skip the lock, and d swaps in a new message and drops all cached bytes.
 */
package us.sellelin.protobuf;

public class z_2
{
  private static final o_2 e = o_2.b();
  private ByteString a;
  private o_2 b;
  protected volatile l0_2 c;
  private volatile ByteString d;

  /**
   * Double-checked locking: the unlocked check lets later calls return without locking, and the
   * second check stops two threads from both parsing. If parsing fails, the given message is kept,
   * so callers still get a non-null result.
   */
  protected void a(l0_2 paramMessageLite)
  {
    if (this.c != null) {
      return;
    }
    synchronized (this)
    {
      if (this.c != null) {
        return;
      }
      try
      {
        if (this.a != null)
        {
          this.c = ((l0_2)paramMessageLite.getParserForType().a(this.a, this.b));
          this.d = this.a;
        }
        else
        {
          this.c = paramMessageLite;
          this.d = ByteString.l;
        }
      }
      catch (InvalidProtocolBufferException localInvalidProtocolBufferException)
      {
        this.c = paramMessageLite;
        this.d = ByteString.l;
      }
    }
  }

  /**
   * Tries the cached bytes, then the source bytes, and only then the message's serialized size, so
   * it never serializes. With nothing set it returns 0.
   */
  public int b()
  {
    if (this.d != null) {
      return this.d.size();
    }
    ByteString localByteString = this.a;
    if (localByteString != null) {
      return localByteString.size();
    }
    if (this.c != null) {
      return this.c.getSerializedSize();
    }
    return 0;
  }

  public l0_2 c(l0_2 paramMessageLite)
  {
    a(paramMessageLite);
    return this.c;
  }

  public l0_2 d(l0_2 paramMessageLite)
  {
    l0_2 localMessageLite = this.c;
    this.a = null;
    this.d = null;
    this.c = paramMessageLite;
    return localMessageLite;
  }

  public ByteString e()
  {
    if (this.d != null) {
      return this.d;
    }
    ByteString localByteString = this.a;
    if (localByteString != null) {
      return localByteString;
    }
    synchronized (this)
    {
      if (this.d != null) {
        return this.d;
      }
      if (this.c == null)
        this.d = ByteString.l;
      else
        this.d = this.c.toByteString();
      return this.d;
    }
  }

  /**
   * When only one side is parsed, the other is parsed using that message's default instance, so
   * the comparison is message to message. When neither is parsed, their bytes are compared.
   */
  @Override
  public boolean equals(Object paramObject)
  {
    if (this == paramObject) {
      return true;
    }
    if (!(paramObject instanceof z_2)) {
      return false;
    }
    z_2 lazyfield = (z_2)paramObject;
    m0_2 message = this.c;
    m0_2 message1 = lazyfield.c;
    if ((message == null) && (message1 == null)) {
      return e().equals(lazyfield.e());
    }
    if ((message != null) && (message1 != null)) {
      return message.equals(message1);
    }
    if (message != null) {
      return message.equals(lazyfield.c(message.getDefaultInstanceForType()));
    }
    return c(message1.getDefaultInstanceForType()).equals(message1);
  }

  /**
   * A constant keeps hashCode consistent with equals, which can judge a byte-backed and a
   * message-backed instance equal.
   */
  @Override
  public int hashCode()
  {
    return 1;
  }
}
