/* Stand-in for the native libraries gugame158 and megjb (outside code): built empty into
   libgugame158.so and libmegjb.so so that System.loadLibrary finds them. */
