/*
 * pgn4web.js -- a small STAND-IN written for this project (Analyze Your Games).
 *
 * It is not the pgn4web library and contains none of its code: the real library is not
 * served by any package registry, so this file provides only what the app's pages use:
 *
 *   Init(n)                  read the moves of textarea#pgnText (game n; only one game is
 *                            supported) and draw the board in div#GameBoard
 *   GoToMove(ply, variation) show the position after half-move `ply` (0 = start position)
 *                            and highlight the move's span "Var<variation>Mv<ply>"
 *   FlipBoard()              turn the board round
 *   MoveBackward(n), MoveForward(n), SetBoardSquareSize(px), SetBoardFlipped(bool),
 *   GetSquareElement(square) helpers used by chesster.js
 *
 * The moves are SAN text such as "1.e4 e5 2.Nf3 Nc6 " (coordinate moves like "e2e4" are
 * accepted too); they are replayed with chess.js (a plain script defining `Chess`, packed
 * next to this file in the assets), which this file loads itself.
 *
 * Hooks, called when the page defines them as global functions:
 *   BoardChangedHook(ply)    after the board shows another position (GoToMove, Init)
 *   BoardFlippedHook(flipped) after FlipBoard()
 * No function here calls back into the app; only chesster.js does, on user actions.
 * Public functions return undefined, as the app runs them through loadUrl("javascript:...").
 */

(function () {
  // Load chess.js from the folder this script comes from.
  if (typeof Chess === 'undefined') {
    var src = 'chess.js';
    var me = document.currentScript;
    if (me && me.src) {
      src = me.src.replace(/[^\/]*$/, '') + 'chess.js';
    }
    if (document.readyState === 'loading') {
      document.write('<script type="text/javascript" src="' + src + '"><\/script>');
    } else {
      var s = document.createElement('script');
      s.type = 'text/javascript';
      s.src = src;
      s.onload = function () { pgn4webReady = false; GoToMove(CurrentPly, 0); };
      document.getElementsByTagName('head')[0].appendChild(s);
    }
  }
})();

var CurrentPly = 0;        // half-moves shown on the board
var PlyNumber = 0;         // half-moves in the game
var IsRotated = false;     // board seen from Black's side
var SquareSize = 40;       // px
var GameFens = [];         // FEN after each ply (index 0 = start)
var GameFromTo = [];       // [from, to] of each ply (index 0 = ply 1)

var pgn4webReady = false;
var pgn4webText = null;
var pgn4webLitSpan = null;

var pgn4webLight = '#f0d9b5';
var pgn4webDark = '#b58863';
var pgn4webLastLight = '#cdd26a';
var pgn4webLastDark = '#aaa23a';

var pgn4webGlyph = { k: '\u265A', q: '\u265B', r: '\u265C', b: '\u265D', n: '\u265E', p: '\u265F' };

/* Splits PGN move text into its moves: drops comments, variations, NAGs, move numbers and
 * the result. */
function pgn4webTokens(text) {
  text = text.replace(/\{[^}]*\}/g, ' ').replace(/;[^\n]*/g, ' ');
  var prev;
  do { // nested variations
    prev = text;
    text = text.replace(/\([^()]*\)/g, ' ');
  } while (text !== prev);
  text = text.replace(/\$\d+/g, ' ').replace(/\d+\s*\.(\s*\.\.)?/g, ' ');
  var out = [];
  var parts = text.split(/\s+/);
  for (var i = 0; i < parts.length; i++) {
    var t = parts[i].replace(/[!?]+$/, '');
    if (t === '' || t === '*' || t === '1-0' || t === '0-1' || t === '1/2-1/2') continue;
    out.push(t);
  }
  return out;
}

function pgn4webParse(text) {
  GameFromTo = [];
  GameFens = [];
  if (typeof Chess === 'undefined') {
    GameFens.push('rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1');
    PlyNumber = 0;
    return;
  }
  var game = new Chess();
  GameFens.push(game.fen());
  var tokens = pgn4webTokens(text);
  for (var i = 0; i < tokens.length; i++) {
    var t = tokens[i].replace(/^0-0-0/, 'O-O-O').replace(/^0-0/, 'O-O');
    var m = game.move(t, { sloppy: true });
    if (m === null) break; // the rest cannot be replayed
    GameFromTo.push([m.from, m.to]);
    GameFens.push(game.fen());
  }
  PlyNumber = GameFromTo.length;
}

function pgn4webInit() {
  var ta = document.getElementById('pgnText');
  var text = ta ? ta.value : '';
  var haveChess = typeof Chess !== 'undefined';
  if (!pgn4webReady || text !== pgn4webText) {
    pgn4webParse(text);
    pgn4webText = text;
    pgn4webReady = haveChess;
  }
  if (CurrentPly > PlyNumber) CurrentPly = PlyNumber;
  if (CurrentPly < 0) CurrentPly = 0;
}

/* Reads game n (only one game is supported) and draws the board at the current ply. */
function Init(n) {
  pgn4webInit();
  pgn4webShow();
}

function pgn4webShow() {
  DrawBoard();
  pgn4webHighlight(CurrentPly, 0);
  if (typeof BoardChangedHook === 'function') {
    BoardChangedHook(CurrentPly);
  }
}

/* Shows the position after `ply` half-moves. */
function GoToMove(ply, variation) {
  pgn4webInit();
  ply = parseInt(ply, 10);
  if (isNaN(ply)) ply = 0;
  if (ply < 0) ply = 0;
  if (ply > PlyNumber) ply = PlyNumber;
  CurrentPly = ply;
  pgn4webShow();
}

function MoveBackward(n) {
  GoToMove(CurrentPly - (n || 1), 0);
}

function MoveForward(n) {
  GoToMove(CurrentPly + (n || 1), 0);
}

function FlipBoard() {
  IsRotated = !IsRotated;
  pgn4webInit();
  pgn4webShow();
  if (typeof BoardFlippedHook === 'function') {
    BoardFlippedHook(IsRotated);
  }
}

function SetBoardFlipped(flipped) {
  IsRotated = !!flipped;
}

function SetBoardSquareSize(px) {
  px = parseInt(px, 10);
  if (px > 0) SquareSize = px;
}

function GetSquareElement(square) {
  return document.getElementById('pgn4webSq_' + square);
}

/* Marks the span of the shown move in the move list (if the page has one). */
function pgn4webHighlight(ply, variation) {
  if (pgn4webLitSpan) {
    pgn4webLitSpan.className = pgn4webLitSpan.className.replace(/\s*\bmoveOn\b/g, '');
    pgn4webLitSpan = null;
  }
  if (ply <= 0) return;
  var span = document.getElementById('Var' + (variation || 0) + 'Mv' + ply);
  if (!span) return;
  span.className += ' moveOn';
  pgn4webLitSpan = span;
  // Keep the move in sight in the move list.
  if (span.offsetParent !== null && span.getBoundingClientRect) {
    var r = span.getBoundingClientRect();
    var h = window.innerHeight || document.documentElement.clientHeight;
    if (r.top < 0 || r.bottom > h) {
      window.scrollBy(0, r.top - h / 3);
    }
  }
}

/* Draws the position after CurrentPly into div#GameBoard. */
function DrawBoard() {
  var holder = document.getElementById('GameBoard');
  if (!holder) return;
  var fen = GameFens[CurrentPly] || GameFens[0] ||
    'rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1';
  var rows = fen.split(' ')[0].split('/');
  var board = {}; // square -> letter
  for (var r = 0; r < 8; r++) {
    var file = 0;
    var row = rows[r] || '8';
    for (var i = 0; i < row.length; i++) {
      var c = row.charAt(i);
      if (c >= '1' && c <= '8') {
        file += parseInt(c, 10);
      } else {
        board['abcdefgh'.charAt(file) + (8 - r)] = c;
        file++;
      }
    }
  }
  var last = CurrentPly > 0 ? GameFromTo[CurrentPly - 1] : null;

  var sz = SquareSize;
  var table = document.createElement('table');
  table.id = 'pgn4webBoard';
  table.setAttribute('cellspacing', '0');
  table.setAttribute('cellpadding', '0');
  table.style.borderCollapse = 'collapse';
  table.style.border = '2px solid #555';
  table.style.tableLayout = 'fixed';
  table.style.margin = '0 auto';
  for (var rr = 0; rr < 8; rr++) {
    var tr = document.createElement('tr');
    for (var ff = 0; ff < 8; ff++) {
      var fileIdx = IsRotated ? 7 - ff : ff;
      var rank = IsRotated ? rr + 1 : 8 - rr;
      var sq = 'abcdefgh'.charAt(fileIdx) + rank;
      var light = (fileIdx + rank) % 2 === 0;
      var isLast = last && (last[0] === sq || last[1] === sq);
      var td = document.createElement('td');
      td.id = 'pgn4webSq_' + sq;
      td.setAttribute('data-square', sq);
      td.style.width = sz + 'px';
      td.style.height = sz + 'px';
      td.style.minWidth = sz + 'px';
      td.style.padding = '0';
      td.style.textAlign = 'center';
      td.style.verticalAlign = 'middle';
      td.style.lineHeight = sz + 'px';
      td.style.fontSize = Math.round(sz * 0.78) + 'px';
      td.style.overflow = 'hidden';
      td.style.background = isLast ? (light ? pgn4webLastLight : pgn4webLastDark)
                                   : (light ? pgn4webLight : pgn4webDark);
      var p = board[sq];
      if (p) {
        var span = document.createElement('span');
        var white = p === p.toUpperCase();
        span.textContent = pgn4webGlyph[p.toLowerCase()] + '\uFE0E';
        span.style.fontFamily = "'DejaVu Sans', 'Noto Sans Symbols 2', 'Segoe UI Symbol', sans-serif";
        span.style.color = white ? '#ffffff' : '#000000';
        span.style.textShadow = white
          ? '-1px -1px 0 #000, 1px -1px 0 #000, -1px 1px 0 #000, 1px 1px 0 #000'
          : '0 0 1px #fff';
        td.appendChild(span);
      }
      tr.appendChild(td);
    }
    table.appendChild(tr);
  }
  holder.innerHTML = '';
  holder.appendChild(table);
}
