#!/usr/bin/env python3
"""Writes every data file the game reads into src/main/resources/ (the jar root).

Plain placeholder art, the string table, 18 simple hole maps, sprite banks and silent MIDI files,
in the formats GameCanvas / SpriteBank read (see the design notes on resources).
Run from anywhere:  python3 tools/make_resources.py
Standard library only. The output is deterministic.
"""
import ast, os, re, struct, zlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src', 'main', 'java', 'unnamed')
OUT = os.path.join(ROOT, 'src', 'main', 'resources')


def java_array(text, name, subst=lambda s: s):
    """The literal initializer of a Java array field, as nested Python lists."""
    body = re.search(name + r'\s*=\s*(\{.*?\});', text, re.S).group(1)
    return ast.literal_eval(subst(body).replace('{', '[').replace('}', ']'))


GD = open(os.path.join(SRC, 'GameData.java')).read()
TEES = java_array(GD, 'teeBoxes')                      # three tees per hole (difficulty 0..2)
GREEN_CUPS = java_array(GD, 'greenCupPositions')       # cup on the green layer, in green px
ORIGINS = java_array(GD, 'greenOrigins')               # green layer origin on the main map
CUPS = [[a[0] // 4 + o[0], a[1] // 4 + o[1]] for a, o in zip(GREEN_CUPS, ORIGINS)]   # = cupPositions
PATHS = java_array(GD, 'holePaths', lambda s: re.sub(
    r'cupPositions\[(\d+)\]', lambda m: str(CUPS[int(m.group(1))]), re.sub(
        r'teeBoxes\[(\d+)\]\[(\d+)\]', lambda m: str(TEES[int(m.group(1))][int(m.group(2))]), s)))
SOUNDS = java_array(GD, 'soundFiles')
GC = open(os.path.join(SRC, 'GameCanvas.java')).read()
GLYPHS = java_array(GC, 'courseData')
SLOPE_FRAMES = java_array(GC, 'holeTypes')             # frame of the green's slope icon per hole
FONT_W = [max(v // 1000 + v % 1000 for v in row) for row in GLYPHS]   # sheet width per font

# ---------------------------------------------------------------------------------- strings
S = {22: '/terrain.bin', 23: '/font1.bin', 24: '/font2.bin', 25: 'Level',
     57: 'Turn sound on?', 58: 'OK', 59: 'Select', 60: 'OK', 61: 'No', 62: 'Yes', 63: 'Green',
     64: 'Press any key', 65: 'Golfer ', 66: 'Power', 67: 'Accuracy', 68: 'Control',
     69: 'Hole', 70: 'Par', 72: "'s turn", 73: 'Map', 74: 'Menu',
     120: 'Great shot!', 121: 'Bad luck!', 122: 'Keep at it!', 123: 'Give it a firm putt.',
     124: 'A gentle putt.', 125: 'Just tap it in.', 126: 'Perfect position!',
     127: 'You are behind.', 129: 'Win this hole!', 130: ' up, you win!', 131: ' down, you lose.',
     132: 'All square.', 133: 'Hole this shot for', 134: 'par.', 135: 'a birdie!',
     136: 'an eagle!', 137: 'an albatross!', 138: 'Hole in one!', 139: 'Amazing shot!',
     140: 'Albatross!', 141: 'Three under par.', 142: 'Eagle!', 143: 'Two under par.',
     144: 'Birdie!', 145: 'One under par.', 146: 'Par.', 147: 'Bogey.', 148: 'One over par.',
     149: 'Do better next time.', 150: 'Double bogey.', 151: 'Triple bogey.', 152: ' over par.',
     153: 'Putting out.', 154: '12 strokes, done.', 157: 'Stroke ', 158: 'H',
     162: ' to pin', 163: ' ft', 164: ' yd', 165: ' ft putt', 166: ' yd shot',
     167: 'Tot', 168: 'Out', 169: 'In', 170: 'All 18', 171: 'Easy', 172: 'Normal', 173: 'Hard',
     174: 'Standings', 175: 'No', 176: 'Par', 177: 'On', 178: 'Off', 179: 'Loading...',
     194: 'Up and down scroll the table', 195: 'Do you really', 196: 'want to quit?',
     197: 'Leave this round?', 198: 'Are you sure?', 199: 'This deletes your',
     200: 'saved round.', 204: 'Hole', 294: 'Back', 295: 'Continue', 296: 'New Game',
     297: 'GOLFER', 298: 'N', 299: 'Name', 300: 'G', 301: 'Par', 302: 'Options',
     303: 'About', 304: 'Credits', 305: 'Your Name', 306: 'Pick Golfer', 307: 'Holes',
     308: 'Course', 309: 'Hole Guide', 310: 'Back', 311: 'Middle', 312: 'Front', 313: 'Quit',
     314: 'Practice', 316: 'Versus', 317: 'Sound', 318: 'Tournament', 319: 'Stroke Play',
     320: 'Match Play', 323: 'Resume', 324: 'Leave Round', 325: 'Scorecard',
     326: 'Carry on with your saved round', 327: 'Start a new game',
     328: 'Sound and tips settings', 329: 'The people who made the game', 330: 'How to play',
     331: 'Leave the game', 332: 'Practise any open hole', 333: 'Play a match against a rival',
     334: 'Music and sound effects on or off', 335: 'Tips on or off',
     336: 'Play rounds against thirty golfers', 337: 'Fewest strokes wins the match',
     338: 'Win the most holes to win the match', 339: 'Pick the letters, then press OK',
     341: 'Left and right pick a golfer', 342: 'Back to the game', 343: 'Quit this round',
     344: 'Scores so far', 345: 'Easy plays one round, normal two, hard four',
     346: 'Out is holes 1 to 9, In is holes 10 to 18', 347: 'The best tournament scores',
     348: 'Left and right scroll the card', 349: 'Up and down pick a hole', 350: 'High Scores',
     351: 'Out of range!', 352: 'Rd ', 353: 'Over par. Play', 354: 'this hole again?',
     355: 'Locked', 356: 'Congratulations!', 357: 'You have won', 358: 'the tournament',
     359: 'with a fine score.', 360: 'Enjoy the trophy', 361: 'and the fame.', 362: 'Well done!',
     363: 'the stroke match', 364: 'the match play', 365: 'against your rival.',
     366: 'Round over. Score', 367: 'Your rival won', 368: 'this match.', 369: 'Skip',
     370: 'How hard the game is', 371: 'You unlocked hole', 372: 'This hole is still locked',
     373: 'Tee shot'}
RANGES = {
    27: ['A. Moreno', 'B. Walsh', 'C. Lund', 'D. Okafor', 'E. Grant', 'F. Ito', 'G. Novak',
         'H. Price', 'I. Costa', 'J. Ward', 'K. Berg', 'L. Haas', 'M. Reyes', 'N. Park', 'O. Dunn',
         'P. Silva', 'Q. Long', 'R. Kent', 'S. Moss', 'T. Lamb', 'U. Roth', 'V. Cruz', 'W. Fox',
         'X. Yuen', 'Y. Sato', 'Z. Hart', 'A. Bell', 'B. Nash', 'C. Voss', 'D. Kane'],  # rivals
    75: ['Green', 'Fairway', 'Rough', 'Deep rough', 'Bunker', 'Fringe', 'Ball lost!',
         'In the hole', 'Water hazard!', 'Stay in bounds!'],                       # lie 0..9
    85: ['Some golf tips.', '2 4 6 8 move aim.', '1 and 3 pick club.', 'Right key - map.',
         'Left key - menu.', 'Press 5 to swing.', 'Watch the wind', 'arrow at top right',
         'and aim into it.', 'Press 5 to start', 'the swing, then 5', 'again to set power.',
         'Press 5 a third', 'time in the white', 'zone for a straight', 'shot. Too early or',
         'too late hooks or', 'slices the ball.', '', '', 'Stop the marker in',
         'the white zone for', 'a straight shot.', 'Misses hook or', 'slice the ball.',
         'The zone is small', 'on the hard level.', 'On the green you', 'use the putter.',
         'The arrow box shows', "the green's slope.", 'Putt firmly when', 'far from the cup,',
         'softly when you', 'are close to it.'],                                     # 85..119
    180: ['1 Wood', '3 Wood', '5 Wood', '1 Iron', '2 Iron', '3 Iron', '4 Iron', '5 Iron',
          '6 Iron', '7 Iron', '9 Iron', 'Sand W', 'Pitch W', 'Putt'],         # clubs; 193 = stat 4
    210: ['Golf on the go', '', 'Golfer five is', 'Mystery Pro', 'once you win.', 'Version ', '',
          'Controls', '2 4 6 8 move the aim', '1 and 3 change club', '5 swings the club',
          '7 fine power scale', 'Left key for menu', 'Right key for map', '', 'The swing',
          'Press 5 to start', 'the power bar.', 'Press 5 again to', 'set the power.',
          'Press 5 a third', 'time in the white', 'zone to hit it', 'straight.', '', 'Lies',
          'Fairway is best.', 'Rough and deep', 'rough cost power.', 'Bunkers need a', 'wedge.',
          'Trees and water', 'cost two strokes.', 'Out of bounds', 'costs two strokes.', '',
          'On the green', 'The putter is', 'chosen for you.', 'The arrow box', 'shows the slope.',
          '', 'Game modes', 'Practice plays', 'any open hole.', 'Tournament pits',
          'you against thirty', 'golfers.', 'Stroke Play counts', 'every stroke.',
          'Match Play counts', 'holes won.', '', 'Wind', 'The arrow at top', 'right shows the',
          'wind. Aim into it.', '', 'Scores', 'Eagle is two under', 'par, birdie one',
          'under, bogey one', 'over par.', '', 'Saving', 'A round in play is', 'saved when you',
          'leave the game.', '', 'Have fun!'],                # help 210..279; 213 = golfer 5
    280: ['Design', 'R. Fairway', 'Code', 'L. Bunker', 'Art', 'G. Green', 'Sound', 'M. Birdie',
          'Testing', 'P. Eagle', 'Data files', 'T. Links', 'Thanks', 'All players'],  # credits
}
assert len(RANGES[27]) == 30 and len(RANGES[85]) == 35 and len(RANGES[210]) == 70
for start, texts in RANGES.items():
    S.update((start + i, t) for i, t in enumerate(texts))
STRINGS = [S.get(i, '') for i in range(374)]
TITLES = [25, 74, 174, 296, 302, 303, 304, 305, 306, 307, 308, 309, 314, 316, 318, 325, 350]
for i, t in enumerate(STRINGS):   # only glyphs the bitmap fonts have (font 2 has letters only)
    if i not in (22, 23, 24, 64):
        assert re.fullmatch(r"[A-Za-z ]*" if i in TITLES else r"[A-Za-z0-9 %!?.,'-]*", t), (i, t)

# ---------------------------------------------------------------------------------- maps
ROUGH, FAIRWAY, BUNKER, DEEP, WATER, TREES, GREEN, TEE = range(8)   # tile id = terrain table value
TERRAIN_OF_TILE = [0, 1, 2, 3, 4, 5, 6, 1]                             # the tee box plays as fairway
MAIN_W, MAIN_H, GREEN_W, GREEN_H = 32, 84, 36, 32                      # tiles of 8 px
FAIRWAY_HALF, DEEP_HALF, GREEN_R, TEE_R = 14, 22, 12, 6                # main-map units
# The green's outer ring, more than SLOPE_R units from the cup, slopes the way the hole's icon
# frame points; planMove's per-hole table gives the frames' order: E, NE, N, NW, W, SW, S, SE.
SLOPE_R, SLOPE_OF_FRAME = 9, [132, 131, 130, 129, 128, 133, 134, 135]
# Hazards beside or across the line of play: (hole, tile, x, y, radius) in main-map units.
HAZARDS = [(0, BUNKER, 64, 44, 9), (0, TREES, 24, 150, 10), (1, WATER, 56, 250, 14),
           (1, BUNKER, 70, 30, 8), (2, TREES, 112, 160, 12), (3, WATER, 56, 130, 14),
           (4, BUNKER, 130, 46, 9), (5, TREES, 70, 200, 12), (6, BUNKER, 58, 80, 9),
           (7, WATER, 170, 250, 14), (9, TREES, 115, 120, 12), (11, BUNKER, 100, 70, 9),
           (13, TREES, 30, 110, 10), (14, WATER, 140, 300, 16), (16, BUNKER, 40, 60, 9)]


def seg_dist(p, a, b):
    (px, py), (ax, ay), (bx, by) = p, a, b
    dx, dy = bx - ax, by - ay
    t = 0 if dx == dy == 0 else max(0, min(1, ((px - ax) * dx + (py - ay) * dy) / (dx * dx + dy * dy)))
    return ((px - ax - t * dx) ** 2 + (py - ay - t * dy) ** 2) ** 0.5


def tile_at(h, x, y):
    """Tile id of main-map point (x, y) of hole h: green > hazard > tee > fairway > deep rough > rough."""
    dist = lambda q: ((x - q[0]) ** 2 + (y - q[1]) ** 2) ** 0.5
    if dist(CUPS[h]) <= GREEN_R:
        return GREEN
    for hole, tile, hx, hy, r in HAZARDS:
        if hole == h and dist((hx, hy)) <= r:
            return tile
    if any(dist(t) <= TEE_R for t in TEES[h]):
        return TEE
    path = PATHS[h]                                     # cup, waypoints, back tee
    segs = list(zip(path, path[1:])) + [(t, path[-2]) for t in TEES[h][:2]]
    d = min(seg_dist((x, y), a, b) for a, b in segs)
    return FAIRWAY if d <= FAIRWAY_HALF else DEEP if d <= DEEP_HALF else ROUGH


def green_tile(h, x, y):
    """Tile id of a green-layer cell: as on the main map, the green's ring sloped."""
    tile = tile_at(h, x, y)
    far = (x - CUPS[h][0]) ** 2 + (y - CUPS[h][1]) ** 2 > SLOPE_R ** 2
    return SLOPE_OF_FRAME[SLOPE_FRAMES[h]] if tile == GREEN and far else tile


def map_entry(w, h, cells):
    """Map entry as loadSound reads it: 1 unused byte, w, h (tiles), tile w and h (8), w*h tile ids."""
    return bytes([0, w, h, 8, 8]) + bytes(cells)


def hole_entries(h):
    main = [tile_at(h, tx * 8 + 4, ty * 8 + 4) for ty in range(MAIN_H) for tx in range(MAIN_W)]
    ox, oy = ORIGINS[h]     # green layer = 4x zoom of the main map from greenOrigins: 1 tile = 2 units
    green = [green_tile(h, ox + tx * 2 + 1, oy + ty * 2 + 1) for ty in range(GREEN_H) for tx in range(GREEN_W)]
    return [map_entry(MAIN_W, MAIN_H, main), map_entry(GREEN_W, GREEN_H, green)]


# ---------------------------------------------------------------------------------- containers
def u16(*v): return struct.pack('>%dH' % len(v), *v)
def u32(*v): return struct.pack('>%dI' % len(v), *v)


def table(parts):
    """u16 count, u32 end offset of each part (relative to the end of the table), the parts."""
    ends, n = [], 0
    for p in parts:
        n += len(p)
        ends.append(n)
    return u16(len(parts)) + u32(*ends) + b''.join(parts)


def bank(image_id, parts, sprites, sequences):
    """Sprite bank: parts (x,y,w,h); sprites = lists of (part, dx, dy); sequences = lists of
    (sprite, ticks)."""
    b = u16(0, image_id) + bytes([len(parts)]) + b''.join(bytes(p) for p in parts) + u16(len(sprites))
    for pieces in sprites:
        b += b'\0\0' + bytes([len(pieces)]) + b''.join(struct.pack('>HHhh', p, 0, dx, dy) for p, dx, dy in pieces)
    b += u16(len(sequences))
    for frames in sequences:
        b += bytes([0, len(frames)]) + b''.join(bytes([s & 255, ticks << 1 | s >> 8]) for s, ticks in frames)
    return b


def obin():
    # block 0: count, 4 bytes per string that loadStrings skips, then readUTF strings
    strings = u16(len(STRINGS)) + bytes(4 * len(STRINGS)) + b''.join(
        u16(len(s)) + s.encode('ascii') for s in STRINGS)
    entries = [e for h in range(18) for e in hole_entries(h)]
    entries.append(map_entry(17, 17, [ROUGH] * 17 * 17))          # entry 36: never loaded
    objects = table([struct.pack('>h', 3) + bytes([0, 2, 0, 0, 0, 2, 1, 1, 0, 2, 2, 1])])
    golfer = bank(375, [(0, 0, 16, 32)] * 66, [[(0, -8, -32)]],   # player.bin, recoloured
                  [[(0, 2)], [(0, 2)] * 4, [(0, 2)] * 3] * 3)      # address, swing, follow-through x3
    ball = bank(374, [(0, 0, 3, 3)], [[(0, 0, -3)] for _ in range(14)],
                [[(i, 1) for i in range(13)], [(13, 2)]])         # flight 0..12, ball at rest
    effect = bank(374, [(0, 0, 6, 4)], [[(0, -3, 0)]], [[(0, 2)] * 3, [(0, 2)] * 3])  # sand, turf
    return table([strings, table(entries), objects, u16(3) + golfer + ball + effect])


def packed(w, h, depth, palette, index=0, alpha=1):
    """Packed indexed image (SpriteBank.buildPngImage): 4 free bytes, u32 length, flags, palette,
    PNG scanlines (filter byte 0), every pixel = palette index `index`."""
    row = bytes([0]) + bytes([sum(index << (8 - depth * (k + 1)) for k in range(8 // depth)) & 255
                              if depth < 8 else index] * ((w * depth + 7) // 8))
    flags = alpha << 30 | depth << 26 | w << 17 | h << 8 | (len(palette) - 1)
    payload = u32(flags) + b''.join(bytes(c) for c in palette) + row * h
    assert len(row) * h <= 65535 and len(palette) <= 1 << depth
    return b'\0' * 4 + u32(len(payload)) + payload


def png(w, h, pixel):
    """Ordinary RGBA PNG; pixel(x, y) -> (r, g, b, a)."""
    raw = b''.join(b'\0' + b''.join(bytes(pixel(x, y)) for x in range(w)) for y in range(h))
    chunk = lambda t, d: u32(len(d)) + t + d + u32(zlib.crc32(t + d))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


CLEAR = (0, 0, 0, 0)
TILE_RGB = [(40, 110, 40), (110, 190, 80), (225, 205, 140), (70, 140, 50), (50, 90, 200),
            (20, 70, 20), (140, 230, 110), (170, 220, 150)]
SLOPE_RGB = (125, 215, 100, 255)
IMAGES = {  # path: (width, height, flat colour)
    'information.png': (43, 31, CLEAR), 'letter.png': (FONT_W[0], 11, CLEAR),
    'flag.png': (8, 16, (230, 40, 40, 255)), 'adari.png': (1, 1, CLEAR), 'pwac.png': (1, 1, CLEAR),
    'title.png': (130, 130, (20, 80, 30, 255)), 'ball.png': (18, 9, (255, 255, 255, 255)),
    'invalidlp.png': (9, 7, (230, 40, 40, 255)), 'validlp.png': (9, 15, (250, 230, 60, 255)),
    'powbar.png': (77, 18, (90, 90, 90, 255)), 'power.png': (60, 10, (250, 150, 30, 255)),
    'cusor.png': (12, 30, (255, 255, 255, 255)), 'greendir.png': (14, 112, CLEAR),
    'logotower.png': (22, 24, (60, 120, 60, 255)), 'logo.png': (100, 28, (240, 240, 240, 255)),
    'sky.png': (130, 57, (120, 180, 240, 255)), 'menu.png': (29, 12, (60, 120, 60, 255)),
    'head.png': (55, 30, (230, 190, 150, 255)), 'actor.png': (88, 13, (250, 250, 250, 255)),
    'scene6.png': (92, 24, CLEAR), 'other.png': (129, 129, (90, 150, 70, 255))}


def midi():
    """Standard MIDI File, format 0, one track holding only the end-of-track event, placed four
    beats (384 ticks, two seconds at the default tempo) in: two seconds of silence, so a player
    is seen STARTED before END_OF_MEDIA releases it."""
    return b'MThd' + u32(6) + u16(0, 1, 96) + b'MTrk' + u32(5) + b'\x83\x00\xff\x2f\x00'


def main():
    files = {name: png(w, h, lambda x, y, c=c: c) for name, (w, h, c) in IMAGES.items()}
    files['tile.png'] = png(64, 136, lambda x, y:   # tiles 0..7 in row 0, slopes 128..135 in row 16
                            TILE_RGB[x // 8] + (255,) if y < 8 else SLOPE_RGB if y >= 128 else CLEAR)
    files['o.bin'] = obin()
    files['gs.bin'] = packed(8, 8, 1, [(0, 0, 0), (255, 255, 255)], index=1)
    files['player.bin'] = packed(16, 32, 8, [(0, 0, 0)] + [(128, 128, 128)] * 17, index=1)
    files['pal.bin'] = bytes(8) + bytes([2, 18]) + u16(*[0xFC33] * 18 + [0xF33C] * 18)
    files[S[23][1:]] = packed(FONT_W[1], 5 + 4, 1, [(0, 0, 0), (255, 255, 255)])   # blank sheets
    files[S[24][1:]] = packed(FONT_W[2], 6 + 4, 1, [(0, 0, 0), (255, 255, 255)])
    # terrain class of every pixel of tiles 0..7 (8 tiles of 8 px per 64-byte row); tiles 8..127
    # are not used, and the code reads the missing rest of its 12800-byte buffer as 0 (rough)
    files[S[22][1:]] = bytes(TERRAIN_OF_TILE[c // 8] for r in range(8) for c in range(64))
    files.update((name, midi()) for name in SOUNDS)
    os.makedirs(OUT, exist_ok=True)
    for name, data in sorted(files.items()):
        with open(os.path.join(OUT, name), 'wb') as f:
            f.write(data)
        print('%8d  %s' % (len(data), name))


if __name__ == '__main__':
    main()
