#!/usr/bin/env python3
"""Makes a Kotlin compiler plugin built for kotlin-compiler-embeddable loadable by the plain
kotlin-compiler that kotlin-maven-plugin runs: the embeddable compiler moves IntelliJ's classes
under org.jetbrains.kotlin.com.intellij, the plain one keeps them at com.intellij. Every name in
each class file's constant pool is moved back; other entries are copied unchanged.
usage: relocate-kotlin-plugin.py <plugin.jar> <out.jar>"""
import struct
import sys
import zipfile

MOVES = [(b"org/jetbrains/kotlin/com/intellij/", b"com/intellij/"),
         (b"org.jetbrains.kotlin.com.intellij.", b"com.intellij.")]
# constant pool entry sizes after the tag byte, for all tags but Utf8 (1)
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2,
         17: 4, 18: 4, 19: 2, 20: 2}


def relocate(data):
    count = struct.unpack_from(">H", data, 8)[0]
    out = [data[:10]]
    pos, index = 10, 1
    while index < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack_from(">H", data, pos + 1)[0]
            text = data[pos + 3:pos + 3 + length]
            for old, new in MOVES:
                text = text.replace(old, new)
            out.append(bytes([1]) + struct.pack(">H", len(text)) + text)
            pos += 3 + length
        else:
            out.append(data[pos:pos + 1 + SIZES[tag]])
            pos += 1 + SIZES[tag]
        # long and double take two slots
        index += 2 if tag in (5, 6) else 1
    out.append(data[pos:])
    return b"".join(out)


with zipfile.ZipFile(sys.argv[1]) as src, zipfile.ZipFile(sys.argv[2], "w", zipfile.ZIP_DEFLATED) as dst:
    for item in src.infolist():
        data = src.read(item.filename)
        if item.filename.endswith(".class"):
            data = relocate(data)
        dst.writestr(item.filename, data)
