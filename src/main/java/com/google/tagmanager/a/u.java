/*
 * Abstract base whose field a comes from p.a() or from the builder passed in; I() and R() call
 * a.e() and a.c(), and tag parsing passes a with p() to r.b.
 */
package com.google.tagmanager.a;

import java.io.IOException;

public abstract class u<MessageType extends u<MessageType>>
    extends r implements v<MessageType> {
  final p<w> a;
  protected u() {
    this.a = p.a();
  }
  protected u(
        t<MessageType, ?> builder) {
      super();
      this.a = t.access$200(builder);
    }
  protected boolean I() {
    return a.e();
  }
  @Override
  protected boolean a(
      j input,
      l extensionRegistry,
      n unknownFields,
      int tag)
      throws IOException {
    return r.b(a, p(), input, extensionRegistry, unknownFields, tag);
  }


  @Override
  protected void R() {
    a.c();
  }
}
